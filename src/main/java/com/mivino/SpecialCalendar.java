/*
 * Stateless date helpers for laying out a month grid: a leap-year test, the number of days in a
 * month, and the weekday of the 1st.
 */
package com.mivino;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几
 */
public class SpecialCalendar {

	/** 是否为闰年 */
	public boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 某月的天数；月份 0 按上一年 12 月、13 按下一年 1 月算（调用方会传 month-1 与 month+1）
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
		case 13:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			return isLeapyear ? 29 : 28;
		default:
			// Months outside 0..13 give 0 days rather than an error.
			return 0;
		}
	}

	/**
	 * 某月第一天是星期几：0 为星期日，1..6 为星期一到星期六，即月初前的空格数。
	 * 月份超出 1..12 时顺延到相邻年份。
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear resets every field, so only the date set on the next line counts.
		cal.clear();
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives 0..6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
