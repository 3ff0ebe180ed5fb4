/*
 * Static helpers: millisecond timestamps formatted as dates, <br/> and &nbsp; turned into plain
 * text, an EditText cursor moved to the end, UTF-8 text read from assets under json/, and a
 * string's length classified; getJson opens the asset and hands the stream to readTextFile.
 */
package com.alvarex.net;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTextUtil {

	public static String date1 = "yyyy-MM-ddhh:mm:ss";
	public static String date2 = "yyyy-MM-dd";
	public static SimpleDateFormat sDateFormat1 = new SimpleDateFormat(date1);
	public static SimpleDateFormat sDateFormat2 = new SimpleDateFormat(date2);

	/**
	 * 时间格式转换
	 */
	public static String getMyDateContainTime(String myDate) {
		// Input must be epoch milliseconds as decimal text; null or non-numeric input makes
		// Long.parseLong throw NumberFormatException.
		return sDateFormat1.format(new Date(Long.parseLong(myDate)));
	}

	public static String getMyDate(String time) {
		return sDateFormat2.format(new Date(Long.parseLong(time)));
	}

	/**
	 * 网络返回参数替换部分字符：&lt;br/&gt; 替换成换行，&amp;nbsp; 替换成空格
	 */
	public static String replaceSpecialString(String temp) {
		if (!TextUtils.isEmpty(temp)) {
			if (temp.indexOf("<br/>") != -1) {
				temp = temp.replace("<br/>", "\n");
			}
		}

		if (!TextUtils.isEmpty(temp)) {
			if (temp.indexOf("&nbsp;") != -1) {
				// "a<br/>b&nbsp;c" returns "a\nb  c", since each &nbsp; becomes two spaces; null
				// or empty input is returned as is.
				temp = temp.replace("&nbsp;", "  ");
			}
		}
		return temp;
	}

	/**
	 * 编辑框设置光标默认位置
	 */
	public static void setCursorToEnd(EditText et) {
		CharSequence text = et.getText();
		// Selection needs Spannable text; otherwise the cursor stays where it is.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	public static String getJson(Context context, String fileName) {

		String result = null;
		if (fileName != null) {
			// A null name, a failed open or a failed read all return null.
			fileName = "json/" + fileName;
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open(fileName);
				result = readTextFile(inputStream);
			} catch (IOException e) {
			} finally {
				// readTextFile closes the stream only after a successful read; this close covers
				// the failure paths.
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
					}
			}
		}
		return result;
	}

	/**
	 * 帮助读取assets目录下文本文件
	 */
	public static String readTextFile(InputStream inputStream) {
		String readedStr = "";
		try {
			String tmp = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// readLine drops line terminators, so "a\nb" reads as "ab"; an empty stream gives an
			// empty string.
			while ((tmp = br.readLine()) != null) {
				readedStr += tmp;
			}

			br.close();
			inputStream.close();
		} catch (UnsupportedEncodingException e) {
			readedStr = null;
		} catch (IOException e) {
			readedStr = null;
		}
		return readedStr;
	}

	/**
	 * 内容长度是否合法
	 * 
	 * @return 过短返回 -1；过长返回 1；否则返回 0
	 */
	public static int isLengthMatched(int shortestLenght, int longestLength, String content) {
		// Bounds are inclusive: with 2 and 5, "a" gives -1, "abcdef" gives 1 and "abc" gives 0.
		if (content.length() < shortestLenght) {
			return -1;
		} else if (content.length() > longestLength) {
			return 1;
		}
		return 0;
	}
}
