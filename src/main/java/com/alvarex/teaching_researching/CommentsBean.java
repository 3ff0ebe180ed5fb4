/*
 * Holder for one comment with setters only; the fields are package-private, so code in this
 * package reads them directly.
 */
package com.alvarex.teaching_researching;

/**
 * 教研活动的一条评论：评论人、时间、内容、性别和头像地址。
 */
public class CommentsBean {
	String name;
	String time;
	String content;
	String sex;
	String smallAvatar;

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}
}
