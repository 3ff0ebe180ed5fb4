/*
 * Plain serializable holder for one cell of the duty grid. DutyAdapter shows data as the cell text
 * and mark as the second line; all three fields start as null.
 */
package com.mivino;

import java.io.Serializable;

/**
 * 日历格子：显示的文字（日期或标题）、标记（值日人或日期）、周次
 */
public class DutyBean implements Serializable {
	private String data;
	private String mark;
	private String week;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
