/*
 * Holds one message-recipient group as an id, a display name and a tag string, with getter and
 * setter pairs only.
 */
package com.calnofen.messagemanage;

/**
 * 消息接收对象（分组）：addresslist.ashx getgroup 返回数组中的一项，键 Id、name、tag。
 */
public class Object_bean {
	private String Id;
	private String Name;
	private String Tag;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		this.Tag = tag;
	}

}
