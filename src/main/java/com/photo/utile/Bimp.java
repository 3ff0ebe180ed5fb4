/*
 * Static state shared by the photo screens: the list of chosen images and a counter, plus helpers
 * that save a camera shot through FileUtils and read an image file scaled down by a power of two.
 * The list is one static object, so every screen sees and changes the same selection.
 */
package com.photo.utile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 多图选择的共享状态：当前选中的图片，以及按尺寸缩小读入图片
 */
public class Bimp {
	/** 最多可选的图片数 */
	public static final int MAX_SELECT = 9;
	/** 图片计数，报修界面退出时清零 */
	public static int max = 0;
	/** 当前选中的图片，发布界面、相册和预览共用 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 拍到的照片：存成文件并加入选中的图片
	 */
	public static void addPhoto(Bitmap bm) {
		// The current time in milliseconds as the file name keeps shots from replacing each other,
		// unless two are taken in the same millisecond.
		String fileName = String.valueOf(System.currentTimeMillis());
		FileUtils.saveBitmap(bm, fileName);
		ImageItem takePhoto = new ImageItem();
		takePhoto.setBitmap(bm);
		// Same path that FileUtils.saveBitmap writes, so ImageItem can reload the bitmap from disk
		// once it is gone.
		takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
		tempSelectBitmap.add(takePhoto);
	}

	/**
	 * 读入图片，宽高都缩到 1000 像素以内
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// Returns null when the path is null or no file exists there.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		// The bounds pass consumes the stream, so it is closed and a fresh one is opened for the
		// real decode.
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Finds the smallest i for which both sides, shifted right by i, are at most 1000. For
			// 4000x3000, i = 2 gives 1000x750, so inSampleSize is 4.
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}
}
