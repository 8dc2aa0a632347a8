/*
 * Holds one month of daily book records: a code, before and after counts, and one entry per day.
 */
package com.talrevio.page.home.experience.data;

import java.util.List;

public class BookMonthDailyData {
	public String code;
	public String beforeCount;
	public String afterCount;
	public List<BookDaily> bookDailyList;
	
	public static class BookDaily {
		public String date;
		public String progress;
		public String bookid;
		public String dailyImgPath;
	}
}
