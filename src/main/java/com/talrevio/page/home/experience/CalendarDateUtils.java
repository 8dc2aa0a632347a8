/*
 * Calendar helpers that shift a base date by a month offset and derive what a month grid needs:
 * the day count, the leading blank cells, the first-day Date, and labels and request strings for
 * that month. Every method builds a fresh Calendar in the default time zone from the given date,
 * so no state is shared and the given Date is left unchanged.
 */
package com.talrevio.page.home.experience;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarDateUtils {

    //获取具体某月的天数
    public static int getCurrentMonthDayNum(Date date, int addMonth) {
        if(date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, addMonth);
            return calendar.getActualMaximum(Calendar.DATE);
        }
        return 0;
    }

    public static String getLastMonth(Date date, int addMonth) {
        if(date != null) {
            Calendar lastMonth = Calendar.getInstance();
            lastMonth.setTime(date);
            // Goes one month further back than addMonth, so addMonth 0 labels the previous month;
            // the output is the two-digit month followed by 月.
            lastMonth.add(Calendar.MONTH, addMonth - 1);
            Date lastDate = lastMonth.getTime();
            String strLastDate = new SimpleDateFormat("MM月").format(lastDate);
            return strLastDate;
        }
        return null;
    }

    public static String covertDate2Title(Date date, int addMonth) {
        if(date != null) {
            Calendar lastMonth = Calendar.getInstance();
            lastMonth.setTime(date);
            lastMonth.add(Calendar.MONTH, addMonth);
            Date lastDate = lastMonth.getTime();
            String strLastDate = new SimpleDateFormat("yyyy-MM").format(lastDate);
            // Year and month as yyyy-MM, with the dash swapped for a middle dot to form a title.
            return strLastDate.replace("-", "·");
        }
        return null;
    }

    public static String covertDate2RequestParam(Date date, int addMonth) {
        if(date != null) {
            Calendar lastMonth = Calendar.getInstance();
            lastMonth.setTime(date);
            lastMonth.add(Calendar.MONTH, addMonth);
            Date lastDate = lastMonth.getTime();
            String strLastDate = new SimpleDateFormat("yyyy-MM").format(lastDate);
            // The same year and month with the dash removed, giving six digits: the year followed
            // by a two-digit month such as 03.
            return strLastDate.replace("-", "");
        }
        return null;
    }

    public static String getNextMonth(Date date, int addMonth) {
        // Returns null unless addMonth is negative, so only a past month gets a next-month label;
        // addMonth -1 labels the month of the given date.
        if(date != null && addMonth < 0) {
            Calendar nextMonth = Calendar.getInstance();
            nextMonth.setTime(date);
            nextMonth.add(Calendar.MONTH, addMonth + 1);
            Date nextDate = nextMonth.getTime();
            String strNextDate = new SimpleDateFormat("MM月").format(nextDate);
            return strNextDate;
        }
        return null;
    }

    //当月返回今天是几号，其他月份返回32
    public static int getCurrentMonthDay(Date date, int addMonth) {
        // Only the offset is checked, and with addMonth 0 the add changes nothing, so the given
        // date's day comes back. 32 is above any day number, so every real day compares as
        // earlier.
        if(addMonth == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, addMonth);
            return calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            return 32;
        }
    }

    //获取日期是星期几
    public static String getDayOfWeekByDate(Date date) {
        String[] weekOfDays = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
        // that starts with 日.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(i < 0) {
            i = 0;
        }
        return weekOfDays[i];
    }

    //获取具体月份第一天前面空白的天数
    public static int getBlankDaysOfFirstWeek(Date date, int addMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, addMonth);
        // Moves to day 1 of the target month; a month whose first day is a Wednesday (DAY_OF_WEEK
        // 4) needs 3 blank cells in a grid that starts on Sunday.
        calendar.set(Calendar.DATE, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    //获取具体月份第一天的Date类型
    public static Date getCurrentMonthFirstDay(Date date, int addMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, addMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Only the hour is reset; the minutes, seconds and milliseconds keep the values of the
        // given date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTime();
    }

    //获取年份与月份(从0开始)拼接的字符串
    public static String getFormatDate(Date date, int addMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, addMonth);

        String str = "";
        str += calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and not padded, so March appends 2 and October appends 10,
        // and results differ in length.
        str += calendar.get(Calendar.MONTH);
        return str;
    }
}
