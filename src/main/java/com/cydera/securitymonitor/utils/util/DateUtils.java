/*
 * Converts between Date values and millisecond timestamps using SimpleDateFormat patterns in the
 * default time zone and locale.
 */
package com.cydera.securitymonitor.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与毫秒时间戳的互相转换
 */
public class DateUtils {

	/**
	 * 按 pattern 截取日期（如 yyyy-MM-dd 只保留到天）后返回其毫秒值。
	 */
	public static Long getDateToLong(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// Formatting and then parsing with the same pattern drops every field the pattern
			// lacks. With "yyyy-MM-dd", the result is local midnight of that day. If parsing
			// fails, the original millisecond value is returned unchanged.
			return format.parse(format.format(date)).getTime();
		} catch (ParseException e) {
			return date.getTime();
		}
	}

	/**
	 * 毫秒时间戳按 pattern 格式化，如 yyyy-MM-dd HH:mm:ss。
	 */
	public static String getLongToString(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
