/*
 * Converts text between a markup form and plain display text, and formats millisecond timestamps
 * as year-month-day dates. replaceString and replaceStringcheage apply opposite substitutions.
 */
package com.alvarex.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtil {
	
	public static String date1="yyyy-MM-ddhh:mm:ss";
	public static String date2="yyyy-MM-dd";
	public static SimpleDateFormat sDateFormat=new SimpleDateFormat(date2);
	/**
	 * Parses s as milliseconds since the epoch and formats it with the shared year-month-day
	 * pattern; a non-numeric s throws NumberFormatException.
	 */
	public static String getMyDate(String s)
	{
		return sDateFormat.format(new Date(Long.parseLong(s)));
	}
	
	/**
	 * Each step skips null or empty input, so null comes back as null. For example,
	 * "a<br/>b&nbsp;c" becomes "a", a newline, "b", two spaces, then "c".
	 */
	public static String replaceString(String str) {
		if(!TextUtils.isEmpty(str) && str.indexOf("<br/>")!=-1){
			str = str.replace("<br/>", "\n");
		}
		if(!TextUtils.isEmpty(str) && str.indexOf("&nbsp;")!=-1){
			str = str.replace("&nbsp;", "  ");
		}
		if(!TextUtils.isEmpty(str) && str.indexOf("\t")!=-1){
			str = str.replace("\t", " ");
		}
		if(!TextUtils.isEmpty(str) && str.indexOf("\\\\")!=-1){
			str = str.replace("\\\\", "\\");
		}
		return str;
	}
	
	/**
	 * Works in the reverse direction: newlines become "<br/>" before pairs of spaces become
	 * "&nbsp;", and every backslash is doubled in the last step.
	 */
	public static String replaceStringcheage(String str) {
		if(!TextUtils.isEmpty(str) && str.indexOf("\n")!=-1){
			str = str.replace("\n", "<br/>");
		}
		
		if(!TextUtils.isEmpty(str) && str.indexOf("  ")!=-1){
			str = str.replace("  ", "&nbsp;");
		}
		
		if(!TextUtils.isEmpty(str) && str.indexOf("\t")!=-1){
			str = str.replace("\t", " ");
		}
		
		if(!TextUtils.isEmpty(str) && str.indexOf("\\")!=-1){
			str = str.replace("\\", "\\\\");
		}
		return str;
	}
	
	/**
	 * 设置光标位置
	 * @param et
	 */
	public static void setCursorToEnd(EditText et){
		CharSequence text = et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
}
