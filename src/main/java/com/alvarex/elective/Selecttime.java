/*
 * Holds one time slot from the selecttime reply as strings; getData keeps and orders only slots
 * whose week is "1" through "7".
 */
package com.alvarex.elective;

public class Selecttime {
	String ID,week,StartClass,time;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getStartClass() {
		return StartClass;
	}

	public void setStartClass(String startClass) {
		StartClass = startClass;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	
}
