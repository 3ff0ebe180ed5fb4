/*
 * Serializable holder for one image address, filled by reflection when Gson parses TRData.
 */
package com.alvarex.teaching_researching;

import java.io.Serializable;

/**
 * 教研活动附带的一张图片，只保存图片地址。
 */
public class Image implements Serializable {
	private String URL;

	public String getURL() {
		return URL;
	}
}
