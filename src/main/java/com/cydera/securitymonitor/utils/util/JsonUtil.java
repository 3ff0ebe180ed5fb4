/*
 * Wraps one shared Gson instance. getTFromJson maps a JsonSyntaxException to a null result, so
 * callers must check for null.
 */
package com.cydera.securitymonitor.utils.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON 与实体类的转换（Gson，字段名即 JSON 键）
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * 解析失败返回 null。
	 */
	public static <T> T getTFromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
