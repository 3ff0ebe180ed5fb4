/*
 * Holds one timetable entry as thirteen String fields with direct getters and setters. Nothing is
 * parsed or checked, so unset fields read as null and numeric values stay text.
 */
package com.alvarex.bean;

public class scheduleBean {
	private String  EmergeClass;
	/**
	 * R_name's accessors sit above the field declarations; Java fields are visible throughout the
	 * class body, so this order has no effect.
	 */
	public String getR_name() {
		return R_name;
	}

	public void setR_name(String r_name) {
		R_name = r_name;
	}

	/**
	 * Week and period bounds are strings, so checking that week 3 lies between Startweek 1 and
	 * Endweek 16 needs each parsed to int first; text comparison would put "16" before "3".
	 */
	private String   Startweek; // 课程开始周
	private String   Endweek; // 课程结束周
	private String  Weekrequest; // 课程排课方式
	private String  Startclass; // 课程开始节次
	private String  Endclass; // 课程结束节次
	private String  Daytime; // 周几上课
	private String  Classroomnum_bak; // 备教室排课，区别平时正常课程
	/**
	 * Classroomnum and Classroomnum_bak are independent fields; setting one never changes the
	 * other, so code reading a room must choose which one to use.
	 */
	private String  Classroomnum;
	private String  teachername;
	private String  C_name; // 课程名称
	private String  C_Code;
	private String  R_name;

	public String getEmergeClass() {
		return EmergeClass;
	}

	public void setEmergeClass(String emergeClass) {
		EmergeClass = emergeClass;
	}

	public String getStartweek() {
		return Startweek;
	}

	public void setStartweek(String startweek) {
		Startweek = startweek;
	}

	public String getEndweek() {
		return Endweek;
	}

	public void setEndweek(String endweek) {
		Endweek = endweek;
	}

	public String getWeekrequest() {
		return Weekrequest;
	}

	public void setWeekrequest(String weekrequest) {
		Weekrequest = weekrequest;
	}

	public String getStartclass() {
		return Startclass;
	}

	public void setStartclass(String startclass) {
		Startclass = startclass;
	}

	public String getEndclass() {
		return Endclass;
	}

	public void setEndclass(String endclass) {
		Endclass = endclass;
	}

	public String getDaytime() {
		return Daytime;
	}

	public void setDaytime(String daytime) {
		Daytime = daytime;
	}

	public String getClassroomnum_bak() {
		return Classroomnum_bak;
	}

	public void setClassroomnum_bak(String classroomnum_bak) {
		Classroomnum_bak = classroomnum_bak;
	}

	public String getClassroomnum() {
		return Classroomnum;
	}

	public void setClassroomnum(String classroomnum) {
		Classroomnum = classroomnum;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getC_name() {
		return C_name;
	}

	public void setC_name(String c_name) {
		C_name = c_name;
	}

	public String getC_Code() {
		return C_Code;
	}

	public void setC_Code(String c_Code) {
		C_Code = c_Code;
	}
}
