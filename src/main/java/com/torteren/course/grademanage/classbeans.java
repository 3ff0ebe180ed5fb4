/*
 * Holds one student's row of a class score sheet as strings. It also carries the course name and
 * the Max, Min and Avg, which searchServices copies into every row.
 */
package com.torteren.course.grademanage;

public class classbeans {
	private String CourseName;

	private String Max;
	private String Min;
	/**
	 * searchServices fills this with the integer part only, because it drops everything from the
	 * first dot.
	 */
	private String Avg;
	private String StudentName;
	private String Mark;
	/**
	 * searchServices never sets this, so it stays null for rows built there.
	 */
	private String TestTime;
	private String Rank;
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getMax() {
		return Max;
	}
	public void setMax(String max) {
		Max = max;
	}
	public String getMin() {
		return Min;
	}
	public void setMin(String min) {
		Min = min;
	}
	public String getAvg() {
		return Avg;
	}
	public void setAvg(String avg) {
		Avg = avg;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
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
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	

	
}
