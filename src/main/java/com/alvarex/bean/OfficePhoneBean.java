/*
 * Data holder for one office phone entry: department name (dpt), phone number and id, all strings.
 */
package com.alvarex.bean;

/**
 * 办公电话：部门名称、电话号码和部门编号
 */
public class OfficePhoneBean {
	private String dpt;
	private String number;
	private String id;

	public String getDpt() {
		return dpt;
	}

	public void setDpt(String dpt) {
		this.dpt = dpt;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
