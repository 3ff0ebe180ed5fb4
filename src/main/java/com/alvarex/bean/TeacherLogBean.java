/*
 * Data holder for one teacher log entry: class name, content, week, weekday and id. Each is a
 * string with its own getter and setter.
 */
package com.alvarex.bean;

/**
 * 一条教师日志：班级、内容、周次、星期和编号
 */
public class TeacherLogBean {
	private String className;
	private String content;
	private String week;
	private String day;
	private String id;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
