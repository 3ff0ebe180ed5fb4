/*
 * Plain data holder for one student on an elective roll call; its setters store values as given,
 * without checks.
 */
package com.alvarex.elective;

/**
 * 选课点名中的一名学生：到课状态（"已到"/"未到"）、班级、姓名、学号。
 */
public class Electivbean {
	private String at;
	private String ClassName;
	private String name;
	private String studentnumber;

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		// The field starts with a capital, so it differs from the parameter className and needs no
		// "this".
		ClassName = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStudentnumber() {
		return studentnumber;
	}

	public void setStudentnumber(String studentnumber) {
		this.studentnumber = studentnumber;
	}
}
