/*
 * Serializable contact record (account ID, name, nickname, sex, avatar, department). Because it is
 * Serializable it can be passed as the "child" Intent extra, as ChatActivity and
 * CommunicationFragment do.
 */
package com.alvarex.communication;

import java.io.Serializable;

/**
 * 通讯录中的一个联系人（教师）
 */
public class Child implements Serializable {
	/**
	 * Chat account of the contact, which ChatActivity uses as the conversation peer.
	 */
	private String ID;
	private String Name;
	private String NickName;
	private String Sex;
	private String SmallAvatar;
	private String Dept;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSmallAvatar() {
		return SmallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		SmallAvatar = smallAvatar;
	}

	public void setDept(String dept) {
		Dept = dept;
	}
}
