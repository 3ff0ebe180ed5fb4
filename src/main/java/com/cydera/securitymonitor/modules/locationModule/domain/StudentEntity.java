/*
 * Serializable student record with a name, a card id and two numeric ids, passed between
 * activities as a Bundle extra.
 */
package com.cydera.securitymonitor.modules.locationModule.domain;

import java.io.Serializable;

//学生实体类
public class StudentEntity implements Serializable {
	private static final long serialVersionUID = 1153298314744854710L;
	private String StudentName;
	/**
	 * StuId and StudentId are separate fields; the list adapter uses StudentId as the row id.
	 */
	private int StuId;
	private int StudentId;
	private String CardId;
	
	public int getStuId() {
		return StuId;
	}
	public void setStuId(int stuId) {
		StuId = stuId;
	}
	public int getStudentId() {
		return StudentId;
	}
	public void setStudentId(int studentId) {
		StudentId = studentId;
	}
	public String getCardId() {
		return CardId;
	}
	public void setCardId(String cardId) {
		CardId = cardId;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	
}
