/*
 * Plain data holder for a bank: id, display name and icon URL, each a string with a getter and
 * setter.
 */
package com.alvarex.bankCard;

/**
 * 银行：编号、名称和图标地址
 */
public class BankCardBean {
	private String id;
	private String name;
	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
