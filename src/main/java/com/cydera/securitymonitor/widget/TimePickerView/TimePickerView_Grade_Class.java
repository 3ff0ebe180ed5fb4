/*
 * Single-wheel picker over the dialog base. Callers hand in the grade and class lists, then
 * setType fills the wheel with one list's names and moves it back to the first entry. On submit,
 * the wheel index is looked up in the same list. So setType must follow the setters, and the list
 * must not change between setType and submit, or the index and the names drift apart.
 */
package com.cydera.securitymonitor.widget.TimePickerView;

import android.content.Context;

import com.alvarex.R;
import com.cydera.securitymonitor.modules.locationModule.domain.ClassEntity;
import com.cydera.securitymonitor.modules.locationModule.domain.GradeEntity;
import com.cydera.securitymonitor.widget.WheelView.WheelView_Class;

import java.util.ArrayList;

/**
 * 年级或班级的单滚轮选择器。setType(0) 显示年级，setType(1) 显示班级；确定时回调所选的一项。
 */
public class TimePickerView_Grade_Class extends BasePickerView {

	public interface OnTimeSelectListener {
		void gradeSelect(GradeEntity gradeEntity);

		void classSelect(ClassEntity classEntity);
	}

	private WheelView_Class wheel;
	/**
	 * Both lists start empty, so setType and onSubmit work before any list is given; the setters
	 * also turn null into an empty list.
	 */
	private ArrayList<GradeEntity> grades = new ArrayList<GradeEntity>();
	private ArrayList<ClassEntity> classes = new ArrayList<ClassEntity>();
	private int type = 0;
	private OnTimeSelectListener selectListener;

	public TimePickerView_Grade_Class(Context context) {
		super(context, R.layout.pickerview_grade_class_common);
		wheel = (WheelView_Class) findViewById(R.id.options1);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		selectListener = listener;
	}

	public void setGradePicker(ArrayList<GradeEntity> gradeList) {
		grades = gradeList != null ? gradeList : new ArrayList<GradeEntity>();
	}

	public void setClassPicker(ArrayList<ClassEntity> classList) {
		classes = classList != null ? classList : new ArrayList<ClassEntity>();
	}

	/** 0 选年级，1 选班级 */
	public void setType(int type) {
		this.type = type;
		if (type == 0) {
			setTitle("选择年级");
			wheel.setGradeData(grades);
		} else {
			setTitle("选择班级");
			wheel.setClassData(classes);
		}
		// Back to the first entry, so an index left over from the other list does not carry over.
		wheel.setValue(0);
	}

	@Override
	protected void onSubmit() {
		if (selectListener == null) {
			return;
		}
		int index = wheel.getValue();
		// The bounds check covers an empty list: the wheel still shows one blank entry at index 0,
		// and 0 < 0 fails, so nothing is reported.
		if (type == 0) {
			if (index < grades.size()) {
				selectListener.gradeSelect(grades.get(index));
			}
		} else if (index < classes.size()) {
			selectListener.classSelect(classes.get(index));
		}
	}
}
