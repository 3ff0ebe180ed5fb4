/*
 * Holds one student entry for the student drop-down: a display name and several identifiers. Of
 * these, callers read StudentName and StuId through getters.
 */
package com.calnofen.student_grade;

/**
 * 学生下拉框的一项（student_list.ashx 的 data 元素）。
 */
public class student_name {
	private String StudentName;
	private String StudentId;
	private String StuId;
	private String CardId;

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		this.StudentName = studentName;
	}

	public void setStudentId(String studentId) {
		this.StudentId = studentId;
	}

	public String getStuId() {
		return StuId;
	}

	public void setStuId(String stuId) {
		this.StuId = stuId;
	}

	public void setCardId(String cardId) {
		this.CardId = cardId;
	}
}
