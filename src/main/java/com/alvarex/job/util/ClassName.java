package com.alvarex.job.util;

import java.io.Serializable;

/**
 * 科目下的一个班级
 */
public class ClassName implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ClassID;
	private String ClassName;

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}
}
