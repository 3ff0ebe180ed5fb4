/*
 * Data holder for one school department. Every field is a string. Only deptID and deptName can be
 * read back here; dpid, _parentId, the school id and name, and tel have setters only.
 */
package com.alvarex.bean;

/**
 * 学校的一个院系/部门
 */
public class Department {
	private String deptID;
	private String dpid;
	private String deptName;
	private String _parentId;
	private String schoolID;
	private String schoolName;
	private String tel;

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void set_parentId(String _parentId) {
		this._parentId = _parentId;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
