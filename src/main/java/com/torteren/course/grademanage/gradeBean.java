/*
 * Holds one course-list entry as strings. searchService fills it from the response. gradeManage
 * copies each entry into a new instance for its list and later passes ClassId, CourseId, TestTime,
 * Category and TopicID on to ClassGrades.
 */
package com.torteren.course.grademanage;

public class gradeBean {
	private  String ClassId;
	private  String CourseId;
	/**
	 * ClassName and CourseName are only displayed in the course list, not passed on.
	 */
	private String ClassName;
	private String CourseName;
	private String TestTime;
	private String Category;
	private String TopicID;
	
	public String getTopicID() {
		return TopicID;
	}
	public void setTopicID(String topicID) {
		TopicID = topicID;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getTestTime() {
		return TestTime;
	}
	public void setTestTime(String testTime) {
		TestTime = testTime;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getClassId() {
		return ClassId;
	}
	public void setClassId(String classId) {
		ClassId = classId;
	}
	public String getCourseId() {
		return CourseId;
	}
	public void setCourseId(String courseId) {
		CourseId = courseId;
	}
	 
}
