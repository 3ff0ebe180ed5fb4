/*
 * Shows a date-picker dialog and writes the chosen day to a TextView as yyyy-MM-dd. The picker's
 * start date comes from parse, which falls back to today. The OK button reads the picker through
 * format, and Cancel leaves the TextView unchanged.
 */
package com.alvarex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alvarex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：选定的日期以 yyyy-MM-dd 写入目标 TextView
 */
public class DatePickUtil {
	public static final String FORMAT = "yyyy-MM-dd";

	private Activity activity;
	/**
	 * Fixed for the instance: when it is non-null, every dialog from this instance starts on this
	 * date whatever the TextView holds.
	 */
	private String initDate;
	private DatePicker datePicker;
	/**
	 * Replaced on each call; the OK handler reads the datePicker field at the moment of the click.
	 */
	private AlertDialog ad;

	/**
	 * @param initDate 初始日期（yyyy-MM-dd），为 null 时取目标 TextView 的内容，仍没有则取今天
	 */
	public DatePickUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	/**
	 * 弹出日期选择框
	 * 
	 * @param inputDate 显示所选日期的 TextView
	 * @param parent 触发选择的界面，弹出前先收起它的软键盘
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate, View parent) {
		if (parent != null && parent.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
		}
		View layout = activity.getLayoutInflater().inflate(R.layout.pop_datepicker, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datepicker);

		Calendar calendar = parse(initDate != null ? initDate : inputDate.getText().toString());
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		ad = new AlertDialog.Builder(activity).setTitle("选择日期").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(format(datePicker));
					}
				}).setNegativeButton("取消", null).show();
		return ad;
	}

	/** 选择器当前的日期，格式 yyyy-MM-dd */
	static String format(DatePicker picker) {
		Calendar c = Calendar.getInstance();
		// Only the date fields are set; the time of day stays at the current time, but it is not
		// part of the output.
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
	}

	/** 解析 yyyy-MM-dd 开头的文本，解析不了时返回今天 */
	static Calendar parse(String text) {
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(text)) {
			// Only the text before the first whitespace is parsed, so a value followed by a time
			// still yields its day.
			String day = text.trim().split("\\s+")[0];
			try {
				// The pattern "yyyy-M-d" also accepts one-digit months and days, so text without
				// zero padding parses too.
				calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(day));
			} catch (ParseException e) {
				// 不是日期，保持今天
			}
		}
		return calendar;
	}
}
