/*
 * Holds one OkHttpClient shared by every caller, with 30-second connect, read and write timeouts
 * set once when the class loads.
 */
package com.alvarex.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

/**
 * OkHttp 封装：全应用共用一个客户端
 */
public class OkHttpUtil {

	private static final OkHttpClient mOkHttpClient = new OkHttpClient();
	static {
		// The static block runs during class initialisation, before any call to enqueue, so every
		// request already uses these timeouts.
		mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	/**
	 * 异步请求，回调在 OkHttp 的工作线程上执行
	 */
	public static void enqueue(Request request, Callback responseCallback) {
		mOkHttpClient.newCall(request).enqueue(responseCallback);
	}
}
