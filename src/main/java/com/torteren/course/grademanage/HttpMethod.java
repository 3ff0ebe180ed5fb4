/*
 * Sends a GET after percent-encoding bytes that cannot appear raw in a URL, and returns the body
 * only for status 200.
 */
package com.torteren.course.grademanage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET：成功（200）时返回响应正文，否则返回 null（调用方以 != null 判断成功）。
 */
public class HttpMethod {

	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any other status or IOException, including a 10-second timeout, yields null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return StreamTools.streamToStr(conn.getInputStream());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 调用方把参数原样拼进地址：与 Android 的连接一样，把空格和非 ASCII 字符按 UTF-8 百分号编码，
	 * 其余字符保持不变。
	 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			// Works on UTF-8 bytes, so each byte of a non-ASCII character becomes its own %XX. A
			// space becomes %20, and '%' is kept as is.
			if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>') {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
