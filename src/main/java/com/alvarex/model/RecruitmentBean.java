package com.alvarex.model;

/**
 * 招聘信息列表中的一条：标题、发布时间、浏览次数、招聘ID
 */
public class RecruitmentBean {
	private String id;
	private String title;
	private String time;
	private String counts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
}
