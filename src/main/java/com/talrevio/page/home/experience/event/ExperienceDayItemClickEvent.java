/*
 * Event class typed on ExperienceWeekDayData through BaseEvent; it adds no members.
 */
package com.talrevio.page.home.experience.event;

import com.talrevio.event.BaseEvent;
import com.talrevio.page.home.experience.data.ExperienceWeekDayData;

public class ExperienceDayItemClickEvent extends BaseEvent<ExperienceWeekDayData> {
}
