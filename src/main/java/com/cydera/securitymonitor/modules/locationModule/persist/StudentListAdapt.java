/*
 * Adapter that shows student names and ends the hosting LocationStudentList when a row is tapped.
 * The click listener packs the tapped StudentEntity, the view id given at construction and, when a
 * step state was given, the history date and step state into a Bundle. It sets that as the
 * activity result with RESULTCODE_STUDENT_ID and finishes the activity, so the caller gets the
 * choice in its result handler.
 */
package com.cydera.securitymonitor.modules.locationModule.persist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydera.securitymonitor.common.Constants;
import com.cydera.securitymonitor.modules.locationModule.domain.StudentEntity;
import com.cydera.securitymonitor.modules.locationModule.ui.LocationStudentList;
import com.alvarex.R;

import java.util.ArrayList;
import java.util.Date;

//自定义列表的适配器
public class StudentListAdapt extends BaseAdapter {
	private int viewID;
	private ArrayList<StudentEntity> list = null;// 学生列表
	private LocationStudentList activity = null;// 获取主Activity
	private Date historyDate;
	/**
	 * -1 means no history selection: the three-argument constructor leaves it so, and the click
	 * handler then omits historyDate and stepState.
	 */
	private int stepState = -1;

	public StudentListAdapt(ArrayList<StudentEntity> list,
			LocationStudentList activity, int viewID) {
		this.list = list;
		this.activity = activity;
		this.viewID = viewID;
	}

	public StudentListAdapt(ArrayList<StudentEntity> list,
							LocationStudentList activity, int viewID, Date historyDate, int stepState) {
		this.list = list;
		this.activity = activity;
		this.viewID = viewID;
		this.historyDate = historyDate;
		this.stepState = stepState;
	}

	// 获取总的要显示的List Item数量
	@Override
	public int getCount() {
		// 返回数量
		return list.size();
	}

	// 获取当前Item对象
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取指定Item的ID，这里返回学生ID
	@Override
	public long getItemId(int position) {
		// Returns StudentId, not StuId, so row ids follow that field.
		return list.get(position).getStudentId();
	}

	// 创建或重用View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 初始化返回的Item View对象
		ViewHolder_Student item;
		// Inflates and caches the two views in a holder only for new rows; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			// 从代表Item的xml新建Viw对象，并获得里面的UI组件对象
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.v_location_student_item, null);
			item = new ViewHolder_Student();
			item.student_item_layout = (LinearLayout) convertView
					.findViewById(R.id.student_item_layout);
			item.student_name = (TextView) convertView
					.findViewById(R.id.student_name);
			// 设置Tag对象
			convertView.setTag(item);
		} else {
			// convertView曾经使用过，获得已有的item对象

			item = (ViewHolder_Student) convertView.getTag();
		}

		item.student_name.setText(list.get(position).getStudentName());
		// A fresh listener is set on every bind because a recycled row may now show a different
		// position.
		item.student_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("STUDENT_ITEM", list.get(position));
				if (stepState != -1){
					bundle.putSerializable("historyDate", historyDate);
					bundle.putSerializable("stepState", stepState);
				}
				bundle.putSerializable("View_ID", viewID);
			    
				intent.putExtras(bundle);
				activity.setResult(Constants.RESULTCODE_STUDENT_ID, intent);
				activity.finish();
			}
		});
		return convertView;
	}
}
