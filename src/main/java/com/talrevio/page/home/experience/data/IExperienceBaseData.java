/*
 * Common contract for calendar list items: each reports an ExperienceDataType, and each type is
 * paired with a fixed int code.
 */
package com.talrevio.page.home.experience.data;

public interface IExperienceBaseData {
	public static enum ExperienceDataType{
		CalendarTitle(0),
		WeekDayNull(1),
		WeekDayNormal(2),
		WeekDayUnreached(3),
		Unsupport(4);
		
		public int typeValue;
		
		private ExperienceDataType(int type){
			this.typeValue = type;
		}
		
		/**
		 * Searches values() in order for a matching code; for example 2 gives WeekDayNormal, and
		 * any unmatched code, such as 9, gives Unsupport.
		 */
		public static ExperienceDataType getTypeValue(int type){
			for(ExperienceDataType dataType : ExperienceDataType.values()){
				if(dataType.typeValue == type){
					return dataType;
				}
			}
			return Unsupport;
		}
	}
	
	public ExperienceDataType getDataType();
}
