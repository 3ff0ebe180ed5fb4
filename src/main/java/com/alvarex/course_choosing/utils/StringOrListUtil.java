/*
 * Joins a list of strings into one display string for showing several values on one line.
 */
package com.alvarex.course_choosing.utils;

import java.util.List;

/**
 * 列表与字符串互转
 */
public class StringOrListUtil {
	/** 用中文逗号连接各项，例如 [一年级, 二年级] → "一年级，二年级"；空列表得到 "" */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		// A null list gives the empty string, like an empty one.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The comma goes before each item but the first, so three items get two commas.
				if (i > 0) {
					sb.append("，");
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}
}
