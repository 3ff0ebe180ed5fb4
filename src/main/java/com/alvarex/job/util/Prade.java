/*
 * Serializable homework record shared by the edit screen, the draft table and the class-list
 * results. JobEditActivity fills it through collect, and DB writes the whole object with Java
 * serialization. No serialVersionUID is declared, so changing a field's name or type changes the
 * class's serialized form, and blobs written before the change may then fail to read.
 */
package com.alvarex.job.util;

import java.io.Serializable;
import java.util.List;

/**
 * 一条作业记录。服务器上的作业有 Id；只存在本地草稿表里的作业 Id 为 null，
 * 用 _Id 记住它在表 Test 中的 _id。
 */
public class Prade implements Serializable {
	private String Id;
	private String _Id;
	private String JobDate;
	private String CourseName;
	private String CourseID;
	private String ClassName;
	private String ClassId;
	private String Name;
	private String SubmissionTime;
	private String Descriptions;
	/**
	 * Its elements must stay Serializable, because they are written into the draft blob along with
	 * the record.
	 */
	private List<ClassName> ClassList;
	private List<Image> pic;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String get_Id() {
		return _Id;
	}

	public void set_Id(String _id) {
		_Id = _id;
	}

	public String getJobDate() {
		return JobDate;
	}

	public void setJobDate(String jobDate) {
		JobDate = jobDate;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getCourseID() {
		return CourseID;
	}

	public void setCourseID(String courseID) {
		CourseID = courseID;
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

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSubmissionTime() {
		return SubmissionTime;
	}

	public void setSubmissionTime(String submissionTime) {
		SubmissionTime = submissionTime;
	}

	public String getDescriptions() {
		return Descriptions;
	}

	public void setDescriptions(String descriptions) {
		Descriptions = descriptions;
	}

	public void setClassList(List<ClassName> classList) {
		ClassList = classList;
	}

	public List<Image> getPic() {
		return pic;
	}

	public void setPic(List<Image> pic) {
		this.pic = pic;
	}
}
