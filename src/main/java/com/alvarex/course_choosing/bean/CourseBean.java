/*
 * Holds one course offering as string fields, including teacher, place, capacity and current
 * enrolment, and is Serializable so it can ride in a Bundle between activities.
 */
package com.alvarex.course_choosing.bean;

import java.io.Serializable;

public class CourseBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized beans readable across builds as long as fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String SelectID;// 选课表中的id
	private String CourseName;// 课程名称

	private String TempClass;// 年级

	private String name;// 老师姓名
	private String teacherID;// 老师工号

	private String CoursePlace;

	/**
	 * Capacity and enrolment are stored as strings, and CourseAdapter passes them straight to
	 * TextView.setText without parsing.
	 */
	private String MaxPeople;// 课程能容纳最大人数
	private String Selected;// 已选该课程人数

	public String getSelectID() {
		return SelectID;
	}

	public void setSelectID(String selectID) {
		SelectID = selectID;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getTempClass() {
		return TempClass;
	}

	public void setTempClass(String tempClass) {
		TempClass = tempClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getCoursePlace() {
		return CoursePlace;
	}

	public void setCoursePlace(String coursePlace) {
		CoursePlace = coursePlace;
	}

	public String getMaxPeople() {
		return MaxPeople;
	}

	public void setMaxPeople(String maxPeople) {
		MaxPeople = maxPeople;
	}

	public String getSelected() {
		return Selected;
	}

	public void setSelected(String selected) {
		Selected = selected;
	}

}
