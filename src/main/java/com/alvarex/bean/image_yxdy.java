/*
 * Pairs a NoticeID with an imagepath string; both are null until set and neither setter checks its
 * input.
 */
package com.alvarex.bean;

public class image_yxdy {
	private String NoticeID;
	private String imagepath;

	public String getNoticeID() {
		return NoticeID;
	}

	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
