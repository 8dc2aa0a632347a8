/*
 * Calendar list item for a normal day, carrying that day's book, progress, month-day numbers, a
 * pre-registration flag and an animation flag; its type is WeekDayNormal.
 */
package com.talrevio.page.home.experience.data;

public class ExperienceWeekDayData implements IExperienceBaseData {
	public String progress;
	/**
	 * 反应该日期在本月是属于第几日
	 */
	public int monthDay;
	public int currentMonthDay;
	public String bookId;
	public String bookSrc;
	public boolean isBeforeReisterDay;
	/**
	 * 是否需要做动画
	 */
	public boolean isNeedAnimation;

	@Override
	public ExperienceDataType getDataType() {
		return ExperienceDataType.WeekDayNormal;
	}
}
