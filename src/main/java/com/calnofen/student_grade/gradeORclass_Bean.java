/*
 * Holds one entry of the class drop-down: the class id and its display name.
 */
package com.calnofen.student_grade;

/**
 * 班级下拉框的一项（grade_class_list.ashx 中 detail 的元素）。
 */
public class gradeORclass_Bean {
	private String ClassId;
	private String ClassName;

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		this.ClassId = classId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		this.ClassName = className;
	}

}
