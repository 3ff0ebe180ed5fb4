/*
 * Mutable bean with four string fields and no logic. Each field stays null until its setter runs,
 * so code that reads one must expect null.
 */
package com.alvarex.leave;

/**
 * 请假时段内的一行课表：date 非空时是日期标题行，否则是当天的一节课（节次、课程、班级）。
 */
public class Week_kebao {
	private String date;
	private String classname;
	private String coursename;
	private String section;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
