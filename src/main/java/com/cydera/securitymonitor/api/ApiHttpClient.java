/*
 * Holds one static AsyncHttpClient for the location module. setHttpClient must be called before
 * the first post, because client is null until then.
 */
package com.cydera.securitymonitor.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 定位模块共用的异步 HTTP 客户端
 */
public class ApiHttpClient {
	private static AsyncHttpClient client;

	public static void setHttpClient(AsyncHttpClient httpClient) {
		client = httpClient;
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
