/*
 * Reads an asset file into a String through StreamTools.streamToStr; both a null result and an
 * IOException come back as an empty string.
 */
package com.alvarex.utils;

import android.content.Context;

import com.torteren.course.grademanage.StreamTools;

import java.io.IOException;

/**
 * 读取 assets 下的文本文件（如用户协议）
 */
public class MyTextUtil {

	/**
	 * 读取 assets/fileName 的全部内容（UTF-8，保留换行）；读取失败返回空字符串
	 */
	public static String getText(Context context, String fileName) {
		try {
			String text = StreamTools.streamToStr(context.getAssets().open(fileName));
			return text == null ? "" : text;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
