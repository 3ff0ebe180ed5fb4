package com.system;

import android.content.Context;

/**
 * 图片选择等界面按名字取资源前的初始化：记下应用的 Context 和包名。
 */
public class Res {
	private static Context context;
	private static String packageName;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		packageName = context.getPackageName();
	}
}
