package com.alvarex.course_choosing.bean;

import java.io.Serializable;

/**
 * Has the same fields as CourseBean, but public and without accessors. Element type of
 * TeacherDetailBean.selectcourse.
 */
public class SelectCourseBean implements Serializable {

	/**
	 * 教师选课列表
	 */
	private static final long serialVersionUID = 1L;
	
	public String SelectID;//选课表中的id
	public String CourseName;//课程名称
	
	public String TempClass;//年级
	public String name;//老师姓名
	public String teacherID;//老师工号
	
	public String CoursePlace;//上课地点
	public String MaxPeople;//最大限制人数
	public String Selected;//已选人数

}
