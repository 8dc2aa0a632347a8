/*
 * Holder for the calendar title row; both hooks are empty, so the inflated layout shows as it is
 * and the bound item is ignored.
 */
package com.talrevio.page.home.experience.holder;

import android.view.View;

import com.talrevio.page.home.experience.data.ExperienceCalendarTitlelData;
import com.talrevio.page.home.mine.holder.BaseItemHolder;

public class CalendarTitleHolder extends BaseItemHolder<ExperienceCalendarTitlelData> {
    public CalendarTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {

    }

    @Override
    public void bindItemData(ExperienceCalendarTitlelData itemData, int position) {

    }
}
