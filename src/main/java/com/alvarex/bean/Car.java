/*
 * Data holder that pairs a time with an area, both stored as strings.
 */
package com.alvarex.bean;

/**
 * 一条接送车辆安排：时间和区域
 */
public class Car {
	private String time;
	private String addr;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
