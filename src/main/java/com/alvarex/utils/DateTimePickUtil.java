/*
 * Shows a dialog for picking a date plus either a 24-hour time or a morning/afternoon choice, and
 * writes the result into the given TextView when the user confirms. The starting value comes from
 * initDateTime, or else from the TextView's text, and is split into a date part and an optional
 * second token. The picker views are kept in fields so getDateTime can read them from the confirm
 * callback. Each call to dateTimePicKDialog replaces them, so getDateTime always reads the views
 * of the most recently built dialog.
 */
package com.alvarex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvarex.R;

import java.util.Calendar;

/**
 * 日期时间选择对话框。
 * <ul>
 * <li>dateTimePicKDialog(tv, parent)：写入 "yyyy-MM-dd HH:mm"</li>
 * <li>dateTimePicKDialog(tv, parent, handler, halfDay)：halfDay 为 true 时选日期和上午/下午，
 * 写入 "yyyy-MM-dd 上午"（否则同上写入时分）；写入后向 handler 发一条 arg1 = tv.getId() 的消息</li>
 * </ul>
 */
public class DateTimePickUtil {
	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private RadioButton rbAm;
	private AlertDialog ad;

	/**
	 * @param initDateTime 初始日期时间（yyyy-MM-dd HH:mm），为 null 时取目标 TextView 的内容，仍没有则取当前时间
	 */
	public DateTimePickUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Plain date-and-time mode with no handler: the same as calling the four-argument overload
	 * with halfDay false.
	 */
	public AlertDialog dateTimePicKDialog(TextView inputDate, View parent) {
		return dateTimePicKDialog(inputDate, parent, null, false);
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate, View parent,
			final Handler handler, final boolean halfDay) {
		// The soft keyboard is hidden only when parent is attached to a window, because a view
		// that is not attached has no window token.
		if (parent != null && parent.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
		}
		View layout = activity.getLayoutInflater().inflate(R.layout.pop_datetimepicker, null);
		datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		rbAm = (RadioButton) layout.findViewById(R.id.rb_morning);
		View halfDayGroup = layout.findViewById(R.id.rg_half_day);
		// In half-day mode the time picker is hidden and the morning/afternoon radio group is
		// shown; in the other mode it is the reverse.
		timePicker.setVisibility(halfDay ? View.GONE : View.VISIBLE);
		halfDayGroup.setVisibility(halfDay ? View.VISIBLE : View.GONE);

		// A non-null initDateTime always wins over the TextView's current text, even when the
		// TextView already holds an earlier choice.
		String init = initDateTime != null ? initDateTime : inputDate.getText().toString();
		Calendar calendar = DatePickUtil.parse(init);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// The hour and minute default to the current clock and are replaced only when the second
		// whitespace token is recognised. For example, a second token of "14:30" gives hour 14 and
		// minute 30, and the afternoon marker gives hour 12.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		if (!TextUtils.isEmpty(init)) {
			// The text is trimmed and split on runs of whitespace, so extra spaces between the
			// date and the time do not shift the tokens.
			String[] parts = init.trim().split("\\s+");
			if (parts.length > 1) {
				if (parts[1].equals("下午")) {
					hour = 12;
				} else if (parts[1].equals("上午")) {
					hour = 0;
				} else if (parts[1].matches("\\d{1,2}:\\d{2}")) {
					hour = Integer.parseInt(parts[1].split(":")[0]);
					minute = Integer.parseInt(parts[1].split(":")[1]);
				}
			}
		}
		timePicker.setIs24HourView(true);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
		// Both radio buttons are set from the same hour, so the afternoon marker (hour 12) checks
		// the afternoon button, and 00:00 through 11:59 check the morning button.
		rbAm.setChecked(hour < 12);
		((RadioButton) layout.findViewById(R.id.rb_afternoon)).setChecked(hour >= 12);

		ad = new AlertDialog.Builder(activity).setTitle(halfDay ? "选择日期和时段" : "选择日期时间")
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputDate.setText(getDateTime(halfDay));
						if (handler != null) {
							Message msg = handler.obtainMessage();
							// arg1 carries the TextView's id, so one handler can tell which of
							// several fields was just filled.
							msg.arg1 = inputDate.getId();
							handler.sendMessage(msg);
						}
					}
				}).setNegativeButton("取消", null).show();
		return ad;
	}

	/**
	 * Builds the string written on confirm from the current picker state: a zero-padded date
	 * followed by either the half-day marker or HH:mm.
	 */
	private String getDateTime(boolean halfDay) {
		int year = datePicker.getYear();
		// DatePicker months are zero-based, so index 0 becomes "01".
		int month = datePicker.getMonth() + 1;
		int day = datePicker.getDayOfMonth();
		if (halfDay) {
			return String.format("%04d-%02d-%02d %s", year, month, day, rbAm.isChecked() ? "上午" : "下午");
		}
		return String.format("%04d-%02d-%02d %02d:%02d", year, month, day,
				timePicker.getHour(), timePicker.getMinute());
	}
}
