/*
 * Serializable holder for one enrolled student: class, grade, name and student number.
 */
package com.alvarex.course_choosing.bean;

import java.io.Serializable;

public class SelectListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ClassName;//班级
	public String GradeName;//年级
	public String name;//姓名
	public String studentnumber;//学号

}
