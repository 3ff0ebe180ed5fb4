/*
 * Adds a department name, null until set, to the common list item.
 */
package com.alvarex.model;

/**
 * 部门在线列表项：标题、时间、阅读数、编号和所属部门
 */
public class DepartmentOnlineBean extends CommonModel {
	private String deptName;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
