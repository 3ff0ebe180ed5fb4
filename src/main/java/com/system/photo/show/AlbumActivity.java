/*
 * Lets the user pick images from the device's media store: loadImages fills paths newest first,
 * the grid marks each path that is in chosen, and taps toggle membership up to canChoose.
 * canChoose is what is left of Bimp.MAX_SELECT after the images already in Bimp.tempSelectBitmap.
 * Only the done button turns the chosen paths into ImageItems in Bimp.tempSelectBitmap, so cancel
 * or back leaves that list untouched.
 */
package com.system.photo.show;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.photo.lmageLoader.ImageLoader;
import com.photo.utile.Bimp;
import com.photo.utile.ImageItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 相册选图：列出手机里的图片，点选后按“完成”加入 Bimp.tempSelectBitmap（总数不超过 Bimp.MAX_SELECT）
 */
public class AlbumActivity extends Activity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private final HashSet<String> chosen = new HashSet<String>();
	private Button okButton;
	private int canChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);

		// Computed once at start: with a limit of 9 and 3 images already selected this is 6, and
		// if nothing is left every new tap is refused.
		canChoose = Bimp.MAX_SELECT - Bimp.tempSelectBitmap.size();
		loadImages();

		GridView grid = (GridView) findViewById(R.id.myGrid);
		TextView empty = (TextView) findViewById(R.id.album_empty);
		okButton = (Button) findViewById(R.id.ok_button);
		final AlbumAdapter adapter = new AlbumAdapter();
		grid.setAdapter(adapter);
		grid.setEmptyView(empty);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A tap on a chosen image always removes it, even at the limit; a new image is
				// refused with a toast once chosen holds canChoose paths, and the toast names the
				// overall limit rather than what is left.
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() >= canChoose) {
					Toast.makeText(AlbumActivity.this, "最多只能选择" + Bimp.MAX_SELECT + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					chosen.add(path);
				}
				adapter.notifyDataSetChanged();
				updateOkButton();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walking paths rather than chosen adds the images in gallery order, newest first,
				// not in the order they were tapped.
				for (String path : paths) {
					if (chosen.contains(path)) {
						ImageItem item = new ImageItem();
						item.setImagePath(path);
						Bimp.tempSelectBitmap.add(item);
					}
				}
				finish();
			}
		});
		findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		updateOkButton();
	}

	private void updateOkButton() {
		// The label shows chosen against the remaining allowance, for example 完成(2/6), and the
		// button stays disabled while nothing is chosen.
		okButton.setText("完成(" + chosen.size() + "/" + canChoose + ")");
		okButton.setEnabled(!chosen.isEmpty());
	}

	/** 按时间倒序读出媒体库中的图片路径 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					paths.add(path);
				}
			}
		} catch (SecurityException e) {
			// Without read permission the query throws; paths stays empty and the grid falls back
			// to its empty view.
			Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(
						R.layout.plugin_camera_select_imageview, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			ImageView choose = (ImageView) convertView.findViewById(R.id.choosedbt);
			String path = paths.get(position);
			// The placeholder is set first so a recycled cell does not keep showing its previous
			// image while the new one loads.
			image.setImageResource(R.drawable.empty_photo);
			ImageLoader.getInstance().loadImage(path, image, false);
			choose.setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
