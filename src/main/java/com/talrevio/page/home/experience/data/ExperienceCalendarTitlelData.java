/*
 * Calendar list item that always reports the CalendarTitle type.
 */
package com.talrevio.page.home.experience.data;

public class ExperienceCalendarTitlelData implements IExperienceBaseData {
	
	@Override
	public ExperienceDataType getDataType() {
		return ExperienceDataType.CalendarTitle;
	}
}
