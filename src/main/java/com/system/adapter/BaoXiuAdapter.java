package com.system.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.alvarex.R;
import com.alvarex.hx.demo.onlieServers;

/**
 * Rows of the user's repair requests (报修) for a {@link com.system.view.SwipeListView}: item name,
 * repair type, state and time, with a "删除" button on the right that reports its row through
 * {@link SwipeRowAdapter.onRightItemClickListener}.
 */
public class BaoXiuAdapter extends SwipeRowAdapter<onlieServers> {

	public BaoXiuAdapter(Context context, ArrayList<onlieServers> list, int rightWidth) {
		super(context, list, R.layout.replat_baoxiu_item, rightWidth);
	}

	@Override
	protected void fill(ViewHolder holder, onlieServers item) {
		holder.setText(R.id.tv_baoxiu_name, item.getGoodname());
		holder.setText(R.id.tv_baoxiu_type, item.getTypeName());
		holder.setText(R.id.tv_type_static, item.getMaintenanceState());
		holder.setText(R.id.tv_baoxiu_time, item.getPublishtime());
	}
}
