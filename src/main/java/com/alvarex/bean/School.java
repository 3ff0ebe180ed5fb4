/*
 * Data holder for a school: id, name, server IP, path and token. IP and path have setters only.
 * The id, name and token can be read back.
 */
package com.alvarex.bean;

/**
 * 一所学校：编号、名称、服务器地址、路径和学校令牌
 */
public class School {
	private String schoolID;
	private String schoolName;
	private String IP;
	private String path;
	private String token;

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
