/*
 * Holds the school's latitude and longitude as boxed Doubles, so a value that was never set stays
 * null rather than 0.
 */
package com.cydera.securitymonitor.modules.locationModule.domain;

import java.io.Serializable;

//学校经纬度实体类（JSON 键：Latitude、Longitude，十进制度）
public class CoordinateEntity implements Serializable {
	private Double Latitude;
	private Double Longitude;

	public Double getLatitude() {
		return Latitude;
	}
	public Double getLongitude() {
		return Longitude;
	}
}
