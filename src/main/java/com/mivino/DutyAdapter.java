/*
 * Adapter over a flat list of DutyBean cells for a grid laid out eight to a row. Each cell shows
 * its data text. The first cell of each row is coloured as a label, and a non-empty mark adds a
 * second line and a highlighted background.
 */
package com.mivino;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;

import java.util.ArrayList;

/**
 * 教师值日表格的适配器：每行 8 格，第一格为月份/周标签，后 7 格为日期，
 * 有值日的日期在日期下方显示值日人并加底色。
 */
public class DutyAdapter extends BaseAdapter {
	private ArrayList<DutyBean> list;
	private LayoutInflater inflater;

	public DutyAdapter(ArrayList<DutyBean> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are not asked for any position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_duty, parent, false);
			holder = new ViewHolder();
			holder.day = (TextView) convertView.findViewById(R.id.tv_duty_day);
			holder.mark = (TextView) convertView.findViewById(R.id.tv_duty_mark);
			convertView.setTag(holder);
		} else {
			// A recycled view brings its holder along, so the two text views are not looked up
			// again.
			holder = (ViewHolder) convertView.getTag();
		}
		DutyBean bean = list.get(position);
		String data = bean.getData() == null ? "" : bean.getData();
		String mark = bean.getMark();
		holder.day.setText(data);
		// Positions divisible by 8 start a row; for example, position 16 is the label of the third
		// row.
		if (position % 8 == 0) {
			// 标签列（月份）
			holder.day.setTextColor(Color.parseColor("#1E88E5"));
		} else {
			holder.day.setTextColor(Color.parseColor("#333333"));
		}
		// Both branches set visibility, text and background, because a recycled view may still
		// carry another cell's mark.
		if (mark != null && mark.length() > 0) {
			holder.mark.setVisibility(View.VISIBLE);
			holder.mark.setText(mark);
			convertView.setBackgroundColor(Color.parseColor("#FFE0B2"));
		} else {
			holder.mark.setVisibility(View.GONE);
			holder.mark.setText("");
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView day;
		TextView mark;
	}
}
