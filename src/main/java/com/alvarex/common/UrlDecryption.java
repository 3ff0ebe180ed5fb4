/*
 * Percent-encodes a request parameter value as UTF-8 and returns an empty string for null.
 */
package com.alvarex.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求参数值的编码：UTF-8 百分号编码，null 作空串
 */
public class UrlDecryption {
	public static String MY(String value) {
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder writes spaces as "+", so this turns "a b" into "a%20b". A literal "+" in
			// the input was already encoded as %2B, so it is not affected.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
