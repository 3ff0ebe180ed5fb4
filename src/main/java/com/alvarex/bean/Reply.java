/*
 * Data holder for one reply in a question thread. It holds the replier's name, sex and avatar, the
 * content, the time, the reply's own Id and the NoticeID of the topic it belongs to.
 */
package com.alvarex.bean;

/**
 * 答疑详情中的一条回复：回复人、性别、头像、内容、时间、回复编号和所属主题编号。
 */
public class Reply {
	/**
	 * Id and NoticeID keep capitalised field names, so their setters assign them directly without
	 * this.
	 */
	private String Id;
	private String NoticeID;
	private String who;
	private String sex;
	private String smallAvatar;
	private String content;
	private String time;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
