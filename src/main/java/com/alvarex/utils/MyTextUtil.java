package com.alvarex.utils;

import android.content.Context;

import java.io.IOException;

/**
 * 读取 assets 下的文本文件（如用户协议）
 */
public class MyTextUtil {

	/**
	 * 读取 assets/fileName 的全部内容（UTF-8，各行相连）；读取失败返回空字符串
	 */
	public static String getText(Context context, String fileName) {
		try {
			return com.alvarex.net.MyTextUtil.readTextFile(context.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
