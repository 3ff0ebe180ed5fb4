/*
 * Hands the title and the two route labels to AttachDatePicker, and forwards its onSelect result
 * (the date and route index) to the listener set here. With no listener the selection is dropped.
 */
package com.cydera.securitymonitor.widget.TimePickerView;

import android.content.Context;

import java.util.Date;

/**
 * 历史轨迹的日期选择器：年/月/日 + 上学路径/放学路径。回调的 toORback：0 为上学路径，1 为放学路径（校外定位）。
 */
public class TimePickerView_AttachSchoolType extends AttachDatePicker {

	public enum Type {
		YEAR_MONTH_DAY_AM_PM
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, int toORback);
	}

	private OnTimeSelectListener timeSelectListener;

	public TimePickerView_AttachSchoolType(Context context, Type type) {
		super(context, "选择日期和路径", new String[] { "上学路径", "放学路径" });
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		timeSelectListener = listener;
	}

	@Override
	protected void onSelect(Date date, int step) {
		if (timeSelectListener != null) {
			timeSelectListener.onTimeSelect(date, step);
		}
	}
}
