/*
 * Extends onlieServers with the reporting user's sex, name and small avatar URL for one repair
 * record.
 */
package com.alvarex.bean;

import com.alvarex.hx.demo.onlieServers;

/**
 * 待我维修的一条报修记录：编号、物品、维修状态、类型、发布时间，以及报修人的性别、姓名、头像。
 */
public class WeiXiu extends onlieServers {
	private String sex;
	private String name;
	private String smallAvatar;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}
}
