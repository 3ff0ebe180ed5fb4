/*
 * Binds a list of CommonModel to item_common rows: getView reuses or inflates a row through
 * ViewHolder.get, then writes the item's title, time and view count into it. mDatas is read on
 * every call, so the caller changes the list and calls notifyDataSetChanged, and a null list shows
 * no rows.
 */
package com.system.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.model.CommonModel;

/**
 * Title / time / read-count rows (item_common) for lists of {@link CommonModel}, e.g. notices.
 * mDatas is the caller's list; callers fill it and call notifyDataSetChanged.
 */
public class CommonBaseAdapter extends BaseAdapter {

	private final Context mContext;
	public List<CommonModel> mDatas;

	public CommonBaseAdapter(Context context, List<CommonModel> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public CommonModel getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_common,
				position);
		CommonModel item = getItem(position);
		holder.setText(R.id.title, item.getTitle());
		holder.setText(R.id.time, item.getTime());
		// The count gets a 人浏览 suffix, so 12 becomes 12人浏览.
		holder.setText(R.id.counts, item.getCounts() + "人浏览");
		return holder.getConvertView();
	}
}
