/*
 * Builds the add-picture popup once, in the constructor, and wires its three buttons, each of
 * which dismisses the popup before acting. The owning activity shows it through the public pop
 * field. It must handle request TAKE_PICTURE in its own onActivityResult and refresh its grid when
 * it restarts after the album screen.
 */
package com.alvarex.multidigital_image_check;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alvarex.R;
import com.photo.utile.Bimp;
import com.system.photo.show.AlbumActivity;

/**
 * 底部弹出的添加图片菜单：拍照 / 从相册选择 / 取消。
 * 拍照用 requestCode TAKE_PICTURE 启动相机，结果（extra "data" 的位图）由调用的 Activity 处理；
 * 相册选择打开 AlbumActivity，选中的图片直接加入 Bimp.tempSelectBitmap。
 */
public class SelectDialog {
	/**
	 * This must match the request code 1 that PicturePublishActivity.onActivityResult checks.
	 */
	public static final int TAKE_PICTURE = 1;

	public PopupWindow pop;
	private Activity activity;

	public SelectDialog(Activity activity) {
		this.activity = activity;
		View view = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		pop = new PopupWindow(activity);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background set, and the popup focusable and touchable outside, a touch outside it
		// or the back key dismisses it.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
						photo();
					}
				});
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
						// No result is requested from the album; its picks go straight into the
						// shared list, which the caller reads when it restarts.
						SelectDialog.this.activity.startActivity(new Intent(
								SelectDialog.this.activity, AlbumActivity.class));
					}
				});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
					}
				});
	}

	/**
	 * 打开相机拍照
	 */
	public void photo() {
		// The limit is checked before the camera opens, so no picture is taken once the list is
		// full.
		if (Bimp.tempSelectBitmap.size() >= Bimp.MAX_SELECT) {
			Toast.makeText(activity, "最多只能选择" + Bimp.MAX_SELECT + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The camera is launched from the owning activity, so the result is delivered to that
			// activity, not to this class.
			activity.startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			// No installed app can handle the capture intent.
			Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}
}
