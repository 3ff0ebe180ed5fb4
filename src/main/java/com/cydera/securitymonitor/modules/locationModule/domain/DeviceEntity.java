/*
 * Holds one reported position: x as longitude, y as latitude, and time in milliseconds. Primitive
 * fields that are never set default to 0.
 */
package com.cydera.securitymonitor.modules.locationModule.domain;

import java.io.Serializable;

/**
 * 定位设备上报的一个位置点（JSON 键：x 经度、y 纬度、time 毫秒时间戳）
 */
public class DeviceEntity implements Serializable {
	private double x;
	private double y;
	private long time;

	public double getX() {
		return x;
	}
	public double getY() {
		return y;
	}
	public long getTime() {
		return time;
	}
}
