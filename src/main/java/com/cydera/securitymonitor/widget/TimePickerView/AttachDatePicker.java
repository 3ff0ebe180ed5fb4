/*
 * Shows four NumberPicker wheels: year, month, day, and a step wheel with caller-supplied labels.
 * The wheel indices map to Calendar fields, and changing the year or month rebuilds the day wheel
 * so it always matches the month's length. onSubmit turns the wheel positions into a midnight Date
 * and passes it with the step index to the subclass's onSelect.
 */
package com.cydera.securitymonitor.widget.TimePickerView;

import android.content.Context;
import android.widget.NumberPicker;

import com.alvarex.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年、月、日三个滚轮再加一个两项滚轮（如 上学/放学），确定时回调所选日期（当天 0 点）和第四个
 * 滚轮的索引（0 或 1）。
 */
abstract class AttachDatePicker extends BasePickerView {
	/**
	 * The year wheel covers the current year and the ten years before it, 11 entries in all, with
	 * index 0 being startYear.
	 */
	private static final int YEAR_SPAN = 10;

	private NumberPicker wvYear, wvMonth, wvDay, wvStep;
	private int startYear;

	protected AttachDatePicker(Context context, String title, String[] steps) {
		super(context, R.layout.pickerview_time_common);
		setTitle(title);
		wvYear = (NumberPicker) findViewById(R.id.year);
		wvMonth = (NumberPicker) findViewById(R.id.month);
		wvDay = (NumberPicker) findViewById(R.id.day);
		wvStep = (NumberPicker) findViewById(R.id.am_pm);

		// The year range is fixed when the picker is built, from the clock at that moment.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		startYear = thisYear - YEAR_SPAN;
		String[] years = new String[YEAR_SPAN + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (startYear + i) + "年";
		}
		setValues(wvYear, years);
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		setValues(wvMonth, months);
		setValues(wvStep, steps);

		// Only year and month changes rebuild the day wheel; scrolling the day or step wheel does
		// not.
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wvYear.setOnValueChangedListener(dayRange);
		wvMonth.setOnValueChangedListener(dayRange);
		// The wheels start on today's date; the step wheel stays at index 0.
		setTime(new Date());
	}

	/** 是否循环滚动 */
	public void setCyclic(boolean cyclic) {
		// The step wheel is left unchanged.
		wvYear.setWrapSelectorWheel(cyclic);
		wvMonth.setWrapSelectorWheel(cyclic);
		wvDay.setWrapSelectorWheel(cyclic);
	}

	/** 设置滚轮显示的日期；不在可选年份内时取最近的年份 */
	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int yearIndex = c.get(Calendar.YEAR) - startYear;
		// Out-of-range years are clamped. A date later than this year shows the last year, and one
		// before startYear shows the first.
		wvYear.setValue(Math.max(0, Math.min(yearIndex, wvYear.getMaxValue())));
		wvMonth.setValue(c.get(Calendar.MONTH));
		// The days are rebuilt before the day is set, so a date on the 31st is not clipped by the
		// previous month's shorter range.
		updateDays();
		// Day wheel indices are zero-based, so day 15 becomes index 14.
		wvDay.setValue(Math.min(c.get(Calendar.DAY_OF_MONTH) - 1, wvDay.getMaxValue()));
	}

	@Override
	protected void onSubmit() {
		Calendar c = Calendar.getInstance();
		// Clearing first zeroes the time fields, so the Date is midnight. The day index gets +1
		// back, so index 0 becomes day 1.
		c.clear();
		c.set(startYear + wvYear.getValue(), wvMonth.getValue(), wvDay.getValue() + 1);
		onSelect(c.getTime(), wvStep.getValue());
	}

	protected abstract void onSelect(Date date, int step);

	// 按所选年月重设「日」滚轮的天数
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(startYear + wvYear.getValue(), wvMonth.getValue(), 1);
		// This gives the length of the selected month, for example 29 for February in a leap year.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The current day is kept if it still exists; otherwise the last day is used. For example,
		// index 30 (the 31st) moving to a 30-day month becomes index 29.
		int day = Math.min(wvDay.getValue(), days - 1);
		String[] values = new String[days];
		for (int i = 0; i < days; i++) {
			values[i] = (i + 1) + "日";
		}
		setValues(wvDay, values);
		wvDay.setValue(day);
	}

	private static void setValues(NumberPicker picker, String[] values) {
		// Clearing the labels before changing the range stops the picker from indexing the old,
		// shorter array when the range grows, for example from 28 days to 31.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// Blocking descendant focus keeps the wheel's inner text field from getting focus and
		// opening the keyboard.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
}
