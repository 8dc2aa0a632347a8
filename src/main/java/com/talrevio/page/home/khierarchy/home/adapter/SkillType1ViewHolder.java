/*
 * Binds a row of up to four skill tiles taken from a shared list starting at startPosition, so
 * several rows can page through one list. Each tile shows its image and name only when its item's
 * show flag is set, and a tap opens that skill's details.
 */
package com.talrevio.page.home.khierarchy.home.adapter;

import android.view.View;

import com.talrevio.page.home.khierarchy.home.click.SkillDetailClickListener;
import com.talrevio.page.home.khierarchy.home.data.SkillData1;
import com.talrevio.page.home.khierarchy.home.view.SkillType1View;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class SkillType1ViewHolder extends BaseInfoViewHolder {
    private SkillType1View[] skillTypeViews;

    /**
     * Layout ids of the four tiles, in the same slot order as skillTypeViews.
     */
    private int[] skillTypeIds = {R.id.skilltype_1, R.id.skilltype_2, R.id.skilltype_3, R.id.skilltype_4};

    public SkillType1ViewHolder(View itemView, int position) {
        super(itemView, position);
        skillTypeViews = new SkillType1View[4];
        for (int i = 0; i < 4; i++) {
            skillTypeViews[i] = (SkillType1View) itemView.findViewById(skillTypeIds[i]);
        }
    }

    @Override
    public void update(IInfoData info, int position) {

    }

    public void update(List<SkillData1> data, int startPosition) {
        for (int i = 0; i < 4; i++) {
            // Every slot is hidden first, so slots past the end of the list stay hidden; with six
            // items and startPosition 4, only slots 0 and 1 are filled.
            skillTypeViews[i].setVisibility(View.GONE);
            if ((startPosition + i) < data.size()) {
                if (data.get(startPosition + i).show) {
                    skillTypeViews[i].setVisibility(View.VISIBLE);
                    skillTypeViews[i].setSkillBookImg(data.get(startPosition + i).imgpath);
                    skillTypeViews[i].setSkillType(data.get(startPosition + i).txtwoname);
                } else {
                    skillTypeViews[i].setVisibility(View.GONE);
                }
                // The listener is set even for items whose show flag is false, though those tiles
                // stay hidden.
                skillTypeViews[i].setOnClickListener(new SkillDetailClickListener(data.get(startPosition + i).txtwoid, data.get(startPosition + i).txtwoname, data.get(startPosition + i).bookid));
            }
        }
    }
}
