/*
 * Serializable holder for a single grade name.
 */
package com.alvarex.course_choosing.bean;

import java.io.Serializable;

public class SelectGradeBean implements Serializable {

	/**
	 * 选中年级 list
	 */
	private static final long serialVersionUID = 1L;
	
	public String GradeName;//年级

}
