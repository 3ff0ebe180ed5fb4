/*
 * Holds one school-calendar week's duty leader and work-schedule text as plain strings.
 */
package com.alvarex.schoolCalendar;

/**
 * 校历中一周的内容：本周值周领导和校工作行事历。
 */
public class CalendarContent {
	private String content;
	private String leader;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}
}
