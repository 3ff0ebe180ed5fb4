/*
 * Initialization hook for the image-picking screens; init takes a context and does nothing.
 */
package com.system;

import android.content.Context;

/**
 * 图片选择等界面取资源前的初始化；本应用的资源都由 R 直接取得，无需记下什么。
 */
public class Res {

	public static void init(Context ctx) {
	}
}
