/*
 * Adds a thumbnail image path to the shared CommonModel fields for one campus news item.
 */
package com.alvarex.bean;

import com.alvarex.model.CommonModel;

/**
 * 校园新闻列表项：标题、发布时间、发布人、编号和缩略图地址（空串表示没有图）
 */
public class SchoolNewsBean extends CommonModel {
	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
