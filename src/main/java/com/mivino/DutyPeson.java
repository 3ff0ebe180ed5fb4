/*
 * Plain holder of a month number and the start and end day numbers, all ints that are 0 until set.
 */
package com.mivino;

/**
 * 某月中的一段值日：月份与起止日
 */
public class DutyPeson {
	private int month;
	private int startTime;
	private int endTime;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
