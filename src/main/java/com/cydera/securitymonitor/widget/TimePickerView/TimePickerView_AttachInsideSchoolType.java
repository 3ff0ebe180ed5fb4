/*
 * Hands the title and the two segment labels to AttachDatePicker, and forwards its onSelect result
 * (the chosen date and the segment index) to the listener set here. With no listener the selection
 * is dropped.
 */
package com.cydera.securitymonitor.widget.TimePickerView;

import android.content.Context;

import java.util.Date;

/**
 * 历史轨迹的日期选择器：年/月/日 + 上午路径/下午路径。回调的 toORback：0 为上午路径，1 为下午路径（校内定位）。
 */
public class TimePickerView_AttachInsideSchoolType extends AttachDatePicker {

	public enum Type {
		YEAR_MONTH_DAY_AM_PM
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, int toORback);
	}

	private OnTimeSelectListener timeSelectListener;

	public TimePickerView_AttachInsideSchoolType(Context context, Type type) {
		super(context, "选择日期和时段", new String[] { "上午路径", "下午路径" });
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
