/*
 * Renders a page as one vertical list. Row 0 is the recommend row, then there is one row per
 * SkillData, and the remaining rows each cover four SkillData1 items. It keeps the list references
 * from its constructor; the owning fragment changes those lists and then notifies. getItemCount,
 * getItemViewType and skillOffset must agree on this layout, and onBindViewHolder picks a holder's
 * data by the holder's class.
 */
package com.talrevio.page.home.khierarchy.home.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.khierarchy.home.adapter.RecommendViewHolder;
import com.talrevio.page.home.khierarchy.home.adapter.SkillType1ViewHolder;
import com.talrevio.page.home.khierarchy.home.adapter.SkillViewHolder;
import com.talrevio.page.home.khierarchy.home.data.RecommendData;
import com.talrevio.page.home.khierarchy.home.data.SkillData;
import com.talrevio.page.home.khierarchy.home.data.SkillData1;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RecommendData> recommendList;
    private List<SkillData> skillList;
    private List<SkillData1> skillDetailList;

    private int channelId;
    private int pageType;
    public String pageName;

    /**
     * getItemViewType returns only these three values, so onCreateViewHolder always builds a
     * holder.
     */
    private int VIEW_TYPE_RECOMMEND = 0;
    private int VIEW_TYPE_SKILL = 1;
    private int VIEW_TYPE_SKILL_DETAIL = 2;

    /**
     * Set by the fragment before a full refresh and passed to every SkillViewHolder on bind.
     */
    private boolean showCircleAnim = false;

    public SkillAdapter(List<RecommendData> recommendList, List<SkillData> skillList, List<SkillData1> skillDetailList, int channelId, Context context, int pageType,String pageName) {
        this.recommendList = recommendList;
        this.skillList = skillList;
        this.skillDetailList = skillDetailList;
        this.context = context;
        this.channelId = channelId;
        this.pageType = pageType;
        this.pageName = pageName;
    }


    public void setShowCircleAnim(boolean circleAnim) {
        showCircleAnim = circleAnim;
    }

    private boolean circleAnimShown = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        BaseInfoViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_RECOMMEND) {
            viewHolder = new RecommendViewHolder(inflater.inflate(R.layout.recycleview_vskill_recommend
                    , parent, false), channelId, pageType,pageName);
        } else if (viewType == VIEW_TYPE_SKILL) {
            viewHolder = new SkillViewHolder(inflater.inflate(R.layout.recycleview_vskill_type
                    , parent, false), channelId, pageName);
        } else if (viewType == VIEW_TYPE_SKILL_DETAIL) {
            viewHolder = new SkillType1ViewHolder(inflater.inflate(R.layout.recycleview_vskill_type1
                    , parent, false), channelId);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).update(recommendList);
        } else if (holder instanceof SkillViewHolder) {
            // Skill rows start at position 1, so position 1 maps to skillList index 0.
            int skillListIndex = position - 1;
            ((SkillViewHolder) holder).update(skillList.get(skillListIndex), skillListIndex, showCircleAnim, circleAnimShown);

        } else if (holder instanceof SkillType1ViewHolder) {
            int skillDetailListStart = skillOffset(position);
            ((SkillType1ViewHolder) holder).update(skillDetailList, skillDetailListStart);
        }
    }

    // each detail row shows four items, starting after the recommend row and the skill rows
    private int skillOffset(int position) {
        // Example with 2 skills: position 3 is the first detail row, and (3 - 1 - 2) * 4 = 0.
        // Position 4 starts at index 4. The holder gets the whole list plus this start index.
        return (position - 1 - (skillList == null ? 0 : skillList.size())) * 4;
    }

    @Override
    public int getItemCount() {
        // One row is always counted for the recommend position, even when every list is empty.
        int count = 1;
        if (skillList != null) {
            count = 1 + skillList.size();
        }
        if (skillDetailList != null) {
            // Full rows of four plus one partial row. 10 details give 2 + 1 = 3 rows, so 2 skills
            // and 10 details make 1 + 2 + 3 = 6.
            int i = skillDetailList.size() / 4;
            int j = skillDetailList.size() % 4 == 0 ? 0 : 1;
            count = count + i + j;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_RECOMMEND;
        } else {
            // With no skills, every position after 0 is a detail row. This matches skillOffset,
            // which then subtracts only the recommend row.
            if (skillList != null && !skillList.isEmpty()) {
                if (position - 1 >= 0 && position - 1 < skillList.size()) {
                    return VIEW_TYPE_SKILL;
                } else {
                    return VIEW_TYPE_SKILL_DETAIL;
                }
            } else {
                return VIEW_TYPE_SKILL_DETAIL;
            }

        }
    }
}
