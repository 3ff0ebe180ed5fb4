package com.system.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter over a list, one layout per row: subclasses only fill a row in
 * {@link #convert(ViewHolder, Object)}. mDatas is the caller's own list, so changes to either are
 * seen by both (call notifyDataSetChanged after them).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	public List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/** 把 item 的内容填进这一行 */
	public abstract void convert(ViewHolder helper, T item);
}
