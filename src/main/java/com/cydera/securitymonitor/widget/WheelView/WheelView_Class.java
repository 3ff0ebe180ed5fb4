/*
 * NumberPicker that shows a list of grade or class names, indexed from 0. The setters rebuild the
 * shown strings from the entity names. Each value change while scrolling reports selecting, and
 * each return to idle, or a setDefault call, reports endSelect with the index and its text. An
 * empty list is shown as one blank entry, so getValue is still 0 while getSelectedText returns an
 * empty string.
 */
package com.cydera.securitymonitor.widget.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.cydera.securitymonitor.modules.locationModule.domain.ClassEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.GradeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级或班级名称的滚轮。滚动中回调 selecting，停下后回调 endSelect（id 为选中项的索引）。
 */
public class WheelView_Class extends NumberPicker {

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	private final List<String> items = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	public WheelView_Class(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps focus away from the picker's inner text field, so the names cannot be edited by
		// typing.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Fires for every value step, including the steps passed through during a fling;
				// only endSelect marks where scrolling stopped.
				if (onSelectListener != null) {
					onSelectListener.selecting(newVal, getSelectedText());
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && onSelectListener != null) {
					onSelectListener.endSelect(getValue(), getSelectedText());
				}
			}
		});
		showItems();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public void setGradeData(ArrayList<GradeEntity> grades) {
		items.clear();
		if (grades != null) {
			for (GradeEntity grade : grades) {
				items.add(grade.getGradeName());
			}
		}
		showItems();
	}

	public void setClassData(ArrayList<ClassEntity> classes) {
		items.clear();
		if (classes != null) {
			for (ClassEntity entity : classes) {
				items.add(entity.getClassName());
			}
		}
		showItems();
	}

	/** 换一组班级（可以为空），选中项回到第一项。 */
	public void resetClassData(ArrayList<ClassEntity> classes) {
		setClassData(classes);
		setValue(0);
	}

	/** 选中第 index 项（超出范围时取最近的一项），并回调 endSelect。 */
	public void setDefault(int index) {
		// Clamps the index into 0..size-1, using 0 for an empty list. For example, index 7 with 3
		// names gives 2, and -1 gives 0.
		int last = Math.max(items.size() - 1, 0);
		setValue(Math.max(0, Math.min(index, last)));
		if (onSelectListener != null) {
			onSelectListener.endSelect(getValue(), getSelectedText());
		}
	}

	public String getSelectedText() {
		if (items.isEmpty()) {
			return "";
		}
		// getValue stays within 0..size-1 here, because showItems sets the max to size-1 whenever
		// the list is not empty.
		return items.get(getValue());
	}

	public int getListSize() {
		return items.size();
	}

	// 列表为空时显示一个空白项
	private void showItems() {
		String[] values = items.isEmpty() ? new String[] { "" } : items.toArray(new String[items.size()]);
		// Cleared first, so that while the range changes the picker never pairs the new max with
		// the old array; a longer list would otherwise index past the end of the old names.
		setDisplayedValues(null);
		setMinValue(0);
		// The max is length-1: three names give the range 0..2, and the blank entry gives 0..0.
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
	}
}
