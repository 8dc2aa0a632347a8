/*
 * Drives the skill-type summary: a ring chart and four count views looked up by fixed ids in the
 * given root. updateSkillTypeData stores new data and fills the ring and views from it, and a
 * click on count view i reports index i to SkillBookFragment.onBookTypeListChange.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import android.view.View;

import com.talrevio.page.home.khierarchy.skilldetail.data.SkillTypeData;
import com.talrevio.page.home.khierarchy.skilldetail.view.SkillCountView;
import com.talrevio.page.home.khierarchy.view.RingView;
import com.latteread3.android.R;

public class SkillTypeController {

    private SkillBookFragment typeListener;
    private SkillTypeData typeData;
    private RingView ringView;
    /**
     * Fixed at four; countViewIds must list the same number of ids, in display order.
     */
    private SkillCountView[] countViews = new SkillCountView[4];
    private int[] countViewIds = new int[]{
            R.id.countview_1,
            R.id.countview_2,
            R.id.countview_3,
            R.id.countview_4
    };

    private boolean isFirstUpdate = true;

    public SkillTypeController(SkillBookFragment typeListener, View root) {
        this.typeListener = typeListener;
        ringView = (RingView) root.findViewById(R.id.ringview_skill_type);
        for (int i = 0; i < countViews.length; i++) {
            countViews[i] = (SkillCountView) root.findViewById(countViewIds[i]);
            countViews[i].setOnClickListener(new CountViewClickListener(i));
        }
    }

    public void updateSkillTypeData(SkillTypeData typeData) {
        this.typeData = typeData;
        refreshViews();
    }

    /**
     * Fills at most four entries from typeDetails, ignoring any extra; null data changes nothing.
     * The ring animation starts only on the first update that has data.
     */
    private void refreshViews() {
        if (typeData != null) {
            for (int i = 0; i < typeData.typeDetails.size(); i++) {
                if(i >= countViews.length) {
                    break;
                }
                ringView.setType(typeData.typeDetails.get(i).type, typeData.typeDetails.get(i).count);
                countViews[i].setSkillCount(typeData.typeDetails.get(i).count);
                countViews[i].setSkillDesc(typeData.typeDetails.get(i).desc);
                countViews[i].setSkillType(circleBackgroundFor(typeData.typeDetails.get(i).type));
            }
            if (isFirstUpdate) {
                ringView.startAnim();
                isFirstUpdate = false;
            }
        }
    }

    public void setRingViewData(int type, int count) {
        ringView.setType(type, count);
    }

    /**
     * Type 3 maps to circle_bg_1, 0 to circle_bg_2, 1 to circle_bg_3, and any other value to
     * circle_bg_4.
     */
    private int circleBackgroundFor(int type) {
        return type == 3 ? R.drawable.circle_bg_1 : (type == 0 ? R.drawable.circle_bg_2 : (type == 1 ? R.drawable.circle_bg_3 : R.drawable.circle_bg_4));
    }

    private class CountViewClickListener implements View.OnClickListener {

        private int position;

        public CountViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            typeListener.onBookTypeListChange(position);
        }
    }
}
