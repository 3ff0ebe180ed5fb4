/*
 * Adapter for a grid of square image thumbnails, four per row, built from a list of Image objects.
 * The shared ImageLoader loads each Image URL into its cell's ImageView. The cell size is computed
 * once in the constructor from the screen width and applied to every newly inflated cell.
 */
package com.alvarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvarex.R;
import com.alvarex.job.util.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 作业详情页的图片网格：每行四张方形缩略图
 */
public class JobInfoImageGridViewAdapter extends BaseAdapter {
	private static final int COLUMNS = 4;

	private List<Image> images;
	private LayoutInflater inflater;
	private int itemSize;

	public JobInfoImageGridViewAdapter(List<Image> images, Context context,
			int screenHeight, int screenWidth) {
		this.images = images;
		this.inflater = LayoutInflater.from(context);
		// 屏幕宽度减去两侧留白后四等分
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		// Removes a 16dp margin from each side and splits the rest into four. For example, width
		// 1080 at density 3 gives a padding of 48 and a size of (1080 - 96) / 4 = 246 px. Math.max
		// keeps the size at least 1 on very narrow widths.
		this.itemSize = Math.max((screenWidth - padding * 2) / COLUMNS, 1);
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return images == null ? 0 : images.size();
	}

	@Override
	public Image getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detailedjobinfo_imagegridview, parent, false);
			// Set only when a cell is first inflated, so recycled cells keep the same square size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}
		imageView = (ImageView) convertView.findViewById(R.id.iv_detailedjobinfo_image);
		ImageLoader.getInstance().displayImage(getItem(position).getUrl(), imageView);
		return convertView;
	}
}
