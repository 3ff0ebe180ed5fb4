/*
 * Plain holder for one week of the night-study schedule; the dates stay as strings, so comparing
 * or sorting weeks needs them parsed first.
 */
package com.alvarex.nightstudyschedule;

/**
 * 自修排班的一周：周名称与起止日期（yyyy-MM-dd）
 */
public class NightStuBean {
	private String weekname;
	private String startdatetime;
	private String enddatetime;

	public String getWeekname() {
		return weekname;
	}

	public void setWeekname(String weekname) {
		this.weekname = weekname;
	}

	public String getStartdatetime() {
		return startdatetime;
	}

	public void setStartdatetime(String startdatetime) {
		this.startdatetime = startdatetime;
	}

	public String getEnddatetime() {
		return enddatetime;
	}

	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}
}
