/*
 * Backs a GridView from a fixed array of image addresses; each cell is an item_gridview row whose
 * ImageView is filled by the shared ImageLoader.
 */
package com.alvarex.onlineservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvarex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 报修详情里的图片九宫格：每格用 ImageLoader 按地址加载一张图片。
 */
public class GVAdapter extends BaseAdapter {
	private Context context;
	private String[] urls;

	public GVAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null array shows an empty grid instead of failing.
		return urls == null ? 0 : urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, parent, false);
			iv = (ImageView) convertView.findViewById(R.id.iv_gridview);
			// The ImageView is kept as the tag, so recycled cells skip findViewById.
			convertView.setTag(iv);
		} else {
			iv = (ImageView) convertView.getTag();
		}
		// This also runs for recycled views, so each cell always gets the address at its current
		// position.
		ImageLoader.getInstance().displayImage(urls[position], iv);
		return convertView;
	}
}
