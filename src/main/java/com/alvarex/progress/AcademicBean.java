/*
 * Holder for one course in academic progress; score and credit are strings, so any arithmetic such
 * as summing credits needs them parsed first.
 */
package com.alvarex.progress;

/**
 * 学业进展中的一门课：课程名、成绩、学分
 */
public class AcademicBean {
	private String Coursename;
	private String Score;
	private String Credit;

	public String getCoursename() {
		return Coursename;
	}

	public void setCoursename(String coursename) {
		Coursename = coursename;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getCredit() {
		return Credit;
	}

	public void setCredit(String credit) {
		Credit = credit;
	}
}
