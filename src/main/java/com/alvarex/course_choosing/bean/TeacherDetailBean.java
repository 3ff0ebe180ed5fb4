/*
 * Groups four lists, one for each bean type: course offerings, grades, enrolled students and class
 * times.
 */
package com.alvarex.course_choosing.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailBean implements Serializable {

	/**
	 * 教师端选课信息回传json
	 */
	private static final long serialVersionUID = 1L;
	
	public List<SelectCourseBean> selectcourse;
	public List<SelectGradeBean> selectgrade;
	public List<SelectListBean> selectlist;
	public List<SelectTime> selecttime;

}
