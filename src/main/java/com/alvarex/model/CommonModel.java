/*
 * Plain list-item bean whose four fields are all strings, the count included, and null until set;
 * subclasses add fields for particular lists.
 */
package com.alvarex.model;

/**
 * 通用列表项：标题、时间、阅读数和编号（通知公告列表用）
 */
public class CommonModel {
	private String title;
	private String time;
	private String counts;
	private String id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
