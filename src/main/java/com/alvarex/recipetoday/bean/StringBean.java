/*
 * Holds one image address; the getter and setter named for an image path read and write URL.
 */
package com.alvarex.recipetoday.bean;

import java.io.Serializable;

public class StringBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String URL;//图片的地址

	public String getImagePath() {
		return URL;
	}

	public void setImagePath(String imagePath) {
		this.URL = imagePath;
	}
}
