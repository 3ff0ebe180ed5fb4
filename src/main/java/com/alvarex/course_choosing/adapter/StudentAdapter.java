/*
 * Shows students from SelectListBean entries as a table in SelectedStuActivity, with a fixed
 * header row on top. Row 0 always holds column titles, so every data row reads the list one index
 * lower than its position. Rows are recycled through a ViewHolder that finds the three text views
 * once per inflated row.
 */
package com.alvarex.course_choosing.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.course_choosing.SelectedStuActivity;
import com.alvarex.course_choosing.bean.SelectListBean;

import java.util.List;

public class StudentAdapter extends BaseAdapter {

	private List<SelectListBean> mList;
	private SelectedStuActivity mAct;
	private LayoutInflater mInflater;

	/**
	 * The passed activity is cast to SelectedStuActivity, so any other activity type fails here
	 * with a ClassCastException.
	 */
	public StudentAdapter(List<SelectListBean> list, Activity act) {
		mList = list;
		mAct = (SelectedStuActivity) act;
		mInflater = LayoutInflater.from(mAct);

		Log.d("dq", "size1:" + mList.size());
	}

	@Override
	public int getCount() {
		// one extra row for the header
		return mList == null ? 0 : mList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvId, tvName, tvClass;

		public ViewHolder(View v) {
			tvId = (TextView) v.findViewById(R.id.tv_stuId);
			tvName = (TextView) v.findViewById(R.id.tv_stuName);
			tvClass = (TextView) v.findViewById(R.id.tv_stuClass);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("dq", "pos:" + position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_stu_list, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Position 0 gets the column titles for student number, name and class instead of list
		// data.
		if (position == 0) {
			holder.tvId.setText("学号");
			holder.tvName.setText("姓名");
			holder.tvClass.setText("班级");
		} else {
			// Data rows are offset by the header: for example, position 3 shows mList.get(2).
			holder.tvId.setText(mList.get(position-1).studentnumber);
			holder.tvName.setText(mList.get(position-1).name);
			// The class column joins grade name and class name with no separator between them.
			holder.tvClass.setText(mList.get(position-1).GradeName+mList.get(position-1).ClassName);
		}

		return convertView;
	}
}
