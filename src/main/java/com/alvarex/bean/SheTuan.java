/*
 * Holds one notice as seven String fields, each with a direct getter and setter and no checks, so
 * unset values read as null.
 */
package com.alvarex.bean;

public class SheTuan {
	/**
	 * 活动时间
	 */
	private String HappenTime;

	/**
	 * 通告ID
	 */
	private String NoticeID;

	/**
	 * 通告标题
	 */
	private String NoticeTitle;

	/**
	 * 阅读数量
	 */
	private String ReadCount;

	/**
	 * 发布时间
	 */
	private String PublishTime;

	/**
	 * 发布单位
	 */
	private String PublishDepartment;

	/**
	 * 地点
	 */
	private String Place;

	public String getNoticeID() {
		return NoticeID;
	}

	public void setNoticeID(String noticeID) {
		this.NoticeID = noticeID;
	}

	public String getNoticeTitle() {
		return NoticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.NoticeTitle = noticeTitle;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		this.ReadCount = readCount;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		this.PublishTime = publishTime;
	}

	public String getPublishDepartment() {
		return PublishDepartment;
	}

	public void setPublishDepartment(String publishDepartment) {
		this.PublishDepartment = publishDepartment;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		this.Place = place;
	}

	/**
	 * HappenTime and PublishTime are separate strings that are never parsed here, so nothing
	 * enforces a date format or ties one to the other.
	 */
	public String getHappenTime() {
		return HappenTime;
	}

	public void setHappenTime(String happenTime) {
		this.HappenTime = happenTime;
	}

}
