/*
 * Serializable grade record holding a name and numeric id behind plain getters and setters.
 */
package com.cydera.securitymonitor.modules.locationModule.domain;

import java.io.Serializable;

//年级实体类
public class GradeEntity implements Serializable {
	/**
	 * Fixed id keeps the serialized form compatible across builds.
	 */
	private static final long serialVersionUID = 1453298314744854710L;
	private String GradeName;
	private int GradeId;

	public String getGradeName() {
		return GradeName;
	}
	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}
	public int getGradeId() {
		return GradeId;
	}
	public void setGradeId(int gradeId) {
		GradeId = gradeId;
	}	
}
