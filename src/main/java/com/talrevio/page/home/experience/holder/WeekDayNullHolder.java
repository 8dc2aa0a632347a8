/*
 * Holder for empty day cells, which the adapter uses for null and unreached days; it binds
 * nothing, so each such cell shows its layout unchanged.
 */
package com.talrevio.page.home.experience.holder;

import android.view.View;

import com.talrevio.page.home.experience.data.ExperienceWeekDayNullData;
import com.talrevio.page.home.mine.holder.BaseItemHolder;

public class WeekDayNullHolder extends BaseItemHolder<ExperienceWeekDayNullData> {
    public WeekDayNullHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {

    }

    @Override
    public void bindItemData(ExperienceWeekDayNullData itemData, int position) {

    }
}
