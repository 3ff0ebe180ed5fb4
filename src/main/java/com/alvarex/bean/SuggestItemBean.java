/*
 * Data holder for one suggestion: author name, posting times, suggestion text, id, row number and
 * like count. Only addTime of the two times can be read back; addTimeActual and rownumber are
 * settable only.
 */
package com.alvarex.bean;

/**
 * 一条意见建议：发表人、时间、内容、点赞数和编号
 */
public class SuggestItemBean {
	private String addTime;
	private String addTimeActual;
	/**
	 * The only numeric field, an int that stays 0 until set.
	 */
	private int agree;
	private String id;
	private String name;
	private String rownumber;
	private String suggestion;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAddTimeActual(String addTimeActual) {
		this.addTimeActual = addTimeActual;
	}

	public int getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRownumber(String rownumber) {
		this.rownumber = rownumber;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
}
