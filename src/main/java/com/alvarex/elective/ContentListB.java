package com.alvarex.elective;

/**
 * 选课课程的一项（课程名、临时班级、上课地点、选课编号），与 teacherscreenpage 返回的 selectcourse 对应。
 */
public class ContentListB {
	private String CourseName;
	private String TempClass;
	private String CoursePlace;
	private String SelectID;

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getTempClass() {
		return TempClass;
	}

	public void setTempClass(String tempClass) {
		TempClass = tempClass;
	}

	public String getCoursePlace() {
		return CoursePlace;
	}

	public void setCoursePlace(String coursePlace) {
		CoursePlace = coursePlace;
	}

	public String getSelectID() {
		return SelectID;
	}

	public void setSelectID(String selectID) {
		SelectID = selectID;
	}
}
