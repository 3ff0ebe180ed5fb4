/*
 * Data holder for a school bus route with an id and two string fields, startTime and endTime. The
 * id has a getter but no setter here.
 */
package com.alvarex.bean;

/**
 * 校车线路：起点（startTime 存起点名）与终点（endTime 存终点名）
 */
public class SchoolBusbean {
	private String id;
	private String startTime;
	private String endTime;

	public String getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
