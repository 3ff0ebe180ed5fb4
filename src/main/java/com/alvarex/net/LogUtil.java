/*
 * Forwards debug messages to android.util.Log.d under the given tag.
 */
package com.alvarex.net;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
