/*
 * Shows a grid of images built from either of two item types. Both constructors reduce their input
 * to a list of address strings, and the adapter methods work only on that list. Cells reuse their
 * ImageView through the view tag and are filled by the shared ImageLoader.
 */
package com.alvarex.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvarex.R;
import com.alvarex.bean.image_yxdy;
import com.alvarex.teaching_researching.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项里的图片九宫格（答疑和教研活动共用）：每格按地址加载一张图片。
 */
public class GridIamgeAdapter extends BaseAdapter {
	/**
	 * Initialized here, so a null input list leaves the list empty rather than null.
	 */
	private List<String> urls = new ArrayList<String>();
	private Context context;

	/** 答疑的图片 */
	public GridIamgeAdapter(List<image_yxdy> images, Context context) {
		this.context = context;
		if (images != null) {
			for (image_yxdy image : images) {
				// Addresses are copied as given, and a null address still adds a cell.
				urls.add(image.getImagepath());
			}
		}
	}

	/** 教研活动的图片 */
	public GridIamgeAdapter(ArrayList<Image> images, Context context) {
		this.context = context;
		if (images != null) {
			for (Image image : images) {
				urls.add(image.getURL());
			}
		}
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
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
			// Tagging the ImageView lets recycled cells skip findViewById.
			convertView.setTag(iv);
		} else {
			iv = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(urls.get(position), iv);
		return convertView;
	}
}
