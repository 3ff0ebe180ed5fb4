/*
 * Writes bitmaps as JPEG files under one fixed folder on external storage, creating the folder
 * when it is absent and replacing any file of the same name.
 */
package com.photo.utile;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的本地保存
 */
public class FileUtils {

	/** 图片保存目录（以 / 结尾） */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/alvarex/photo/";

	/**
	 * 以 JPEG 保存到 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(SDPATH, picName + ".JPEG");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			// Failures are only printed; the method returns nothing and throws nothing, so a
			// failed save leaves no file behind.
			e.printStackTrace();
		}
	}
}
