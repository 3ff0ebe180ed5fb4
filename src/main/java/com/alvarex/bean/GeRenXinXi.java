/*
 * Data holder for the user profile shown on the personal center page. It holds account, name,
 * nickname, sex, mobile, department name and school name, and each of these has a getter and
 * setter. The id also has both. Password, status and department id have setters only, so this
 * class never returns them to callers.
 */
package com.alvarex.bean;

/**
 * 个人信息（个人中心页面显示的资料）
 */
public class GeRenXinXi {
	private String id;
	private String account;
	private String pwd;
	private String status;
	private String dept;
	private String name;
	private String nickName;
	private String sex;
	private String mobile;
	private String deptId;
	private String schoolname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
}
