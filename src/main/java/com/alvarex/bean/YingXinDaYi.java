/*
 * Data holder for one question in the Q&A list. It holds the id, poster name, time, title, sex,
 * head image, nickname, like and answer counts, and an attached image list. The Name field can be
 * set but has no getter here.
 */
package com.alvarex.bean;

import java.util.List;

/**
 * 答疑列表中的一个问题：编号、发布人、时间、标题、性别、头像、昵称、点赞数、回答数，
 * 以及附带的图片（没有图片时为 null）。
 */
public class YingXinDaYi {
	/**
	 * Public field with no accessor that stays null unless assigned, so callers check it for null
	 * before iterating.
	 */
	public List<image_yxdy> images;
	private String Id;
	private String Name;
	private String Time;
	private String Title;
	private String Sex;
	private String HeadImg;
	private String NickName;
	/**
	 * Like and answer counts are stored as strings and must be parsed before any arithmetic.
	 */
	private String FavourCounts;
	private String AnswerCounts;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getFavourCounts() {
		return FavourCounts;
	}

	public void setFavourCounts(String favourCounts) {
		FavourCounts = favourCounts;
	}

	public String getAnswerCounts() {
		return AnswerCounts;
	}

	public void setAnswerCounts(String answerCounts) {
		AnswerCounts = answerCounts;
	}
}
