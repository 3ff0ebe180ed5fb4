/*
 * Serializable picture entry that stores only its address, kept inside a Prade.
 */
package com.alvarex.job.util;

import java.io.Serializable;

/**
 * 作业图片：只保存图片地址
 */
public class Image implements Serializable {
	private String Url;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
