/*
 * Singleton that becomes the process-wide uncaught-exception handler once init runs. It logs the
 * crash with the package and thread name, then passes the exception on to the handler that was
 * installed before it.
 */
package com.system;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常：记录日志后交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Guards against a second init making the handler chain to itself, which would loop
		// without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// init must have run first, because context is read here.
		Log.e(TAG, context.getPackageName() + " crashed in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
