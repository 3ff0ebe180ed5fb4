package com.alvarex.bean;

/**
 * 会议通知列表中的一条：标题、会议时间、ID、阅读次数
 */
public class MeetingBean {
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
