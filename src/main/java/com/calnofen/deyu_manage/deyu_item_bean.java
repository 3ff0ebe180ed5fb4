/*
 * Holds one record from the personal inspection query: the record time, the class, the student's
 * name and id, and the moral-education item name, all as plain strings with getter and setter
 * pairs and no logic of their own.
 */
package com.calnofen.deyu_manage;

/**
 * 个人检查查询结果的一条记录（moraleducation_query.ashx 的 data 元素）。
 */
public class deyu_item_bean {
	/**
	 * The time is kept as the text received, not as a parsed date, so any formatting or sorting is
	 * left to the caller.
	 */
	private String RecordTime;
	private String ClassName;
	private String StudentName;
	private String StudentId;
	private String MoralEducationName;

	public String getRecordTime() {
		return RecordTime;
	}

	public void setRecordTime(String recordTime) {
		this.RecordTime = recordTime;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		this.ClassName = className;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		this.StudentName = studentName;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		this.StudentId = studentId;
	}

	public String getMoralEducationName() {
		return MoralEducationName;
	}

	public void setMoralEducationName(String moralEducationName) {
		this.MoralEducationName = moralEducationName;
	}

}
