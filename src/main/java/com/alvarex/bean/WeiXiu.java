package com.alvarex.bean;

/**
 * 待我维修的一条报修记录：编号、物品、维修状态、类型、发布时间，以及报修人的性别、姓名、头像。
 */
public class WeiXiu {
	private String Id;
	private String goodname;
	private String MaintenanceState;
	private String TypeName;
	private String publishtime;
	private String sex;
	private String name;
	private String smallAvatar;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getGoodname() {
		return goodname;
	}

	public void setGoodname(String goodname) {
		this.goodname = goodname;
	}

	public String getMaintenanceState() {
		return MaintenanceState;
	}

	public void setMaintenanceState(String maintenanceState) {
		MaintenanceState = maintenanceState;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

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
