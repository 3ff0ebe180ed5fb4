/*
 * Grid adapter that reads the static Bimp.tempSelectBitmap list directly instead of holding a
 * copy, so it shows whatever other screens have added. Callers must call update after the list
 * changes for the grid to redraw.
 */
package com.alvarex.multidigital_image_check;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvarex.R;
import com.photo.utile.Bimp;

/**
 * 发布界面的图片网格：显示 Bimp.tempSelectBitmap 中已选的图片，
 * 未满 Bimp.MAX_SELECT 张时最后多一个“添加”格
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public GridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 已选图片有变化时刷新网格
	 */
	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = Bimp.tempSelectBitmap.size();
		// One cell is added for the add button while there is room; for example, MAX_SELECT minus
		// one pictures fill the grid with the add cell as the last one, and MAX_SELECT pictures
		// leave no add cell.
		return size >= Bimp.MAX_SELECT ? Bimp.MAX_SELECT : size + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no picture behind it, so it returns null.
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add cell's position equals the list's size, and such a position exists only while
		// the list is below MAX_SELECT.
		if (position == Bimp.tempSelectBitmap.size()) {
			holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
