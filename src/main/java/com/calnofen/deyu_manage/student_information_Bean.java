/*
 * Carries one student record copied by searchService_stu_ifm from the "data" array;
 * deyu_item_details reads only StudentPic, treating it as an image URL to download. All fields are
 * plain Strings with no validation.
 */
package com.calnofen.deyu_manage;

public class student_information_Bean {
	private String GradeClass;
	private String StudentName;
	private String StudentPic;
	private String ClassId;
	private String StuId;

	public String getGradeClass() {
		return GradeClass;
	}

	public void setGradeClass(String gradeClass) {
		GradeClass = gradeClass;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getStudentPic() {
		return StudentPic;
	}

	public void setStudentPic(String studentPic) {
		StudentPic = studentPic;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getStuId() {
		return StuId;
	}

	public void setStuId(String stuId) {
		StuId = stuId;
	}
}
