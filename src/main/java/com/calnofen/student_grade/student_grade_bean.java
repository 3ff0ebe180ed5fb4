/*
 * Holds one grade row from the score reply: course name, mark, rank, test category and test time.
 * All are strings as the server sends them, and each getter fills one TextView in the grade list.
 */
package com.calnofen.student_grade;

public class student_grade_bean {
	private String CourseName;
	private String Mark;
	private String Rank;
	private String TestCategory;
	private String TestTime;
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getMark() {
		return Mark;
	}
	public void setMark(String mark) {
		Mark = mark;
	}
	public String getTestTime() {
		return TestTime;
	}
	public void setTestTime(String testTime) {
		TestTime = testTime;
	}
	
	public String getTestCategory() {
		return TestCategory;
	}
	public void setTestCategory(String testCategory) {
		TestCategory = testCategory;
	}
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	
}
