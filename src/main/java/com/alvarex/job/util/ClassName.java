/*
 * Serializable holder for one class's id and name; Prade keeps a list of these, so they are
 * written with it.
 */
package com.alvarex.job.util;

import java.io.Serializable;

/**
 * 科目下的一个班级
 */
public class ClassName implements Serializable {
	private String ClassID;
	private String ClassName;

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public void setClassName(String className) {
		ClassName = className;
	}
}
