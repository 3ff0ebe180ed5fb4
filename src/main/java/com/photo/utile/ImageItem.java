/*
 * Serializable pair of a file path and a bitmap. The bitmap is transient, so after deserialization
 * only the path remains, and getBitmap rebuilds the image from the file through Bimp.
 */
package com.photo.utile;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * 一张待上传的图片：本地路径和（按需加载的）位图
 */
public class ImageItem implements Serializable {
	public String imagePath;
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 位图；没有时从 imagePath 按缩小比例读入
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			try {
				// Cached after the first load. If the file is missing or fails to decode, this
				// stays null and is tried again on the next call.
				bitmap = Bimp.revitionImageSize(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
