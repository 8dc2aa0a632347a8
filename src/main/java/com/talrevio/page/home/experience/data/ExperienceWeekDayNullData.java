/*
 * Blank calendar cell whose only behaviour is reporting the WeekDayNull type.
 */
package com.talrevio.page.home.experience.data;

/**
 * 代表空白格
 */
public class ExperienceWeekDayNullData implements IExperienceBaseData {
	@Override
	public ExperienceDataType getDataType() {
		return ExperienceDataType.WeekDayNull;
	}
}
