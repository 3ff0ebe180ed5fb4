/*
 * Binds a list of Leave records to item_leave_review rows, one row per record, showing the
 * application date, name, teacher id, type, start, end and approval text. The constructor keeps
 * the caller's list reference, so later changes to it show after notifyDataSetChanged, and a null
 * list gives zero rows. Rows are recycled, with a ViewHolder in the view tag caching the seven
 * TextViews so the lookups run only when a row is first inflated.
 */
package com.alvarex.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.hx.demo.Leave;

import java.util.ArrayList;

public class LeaveAdapter extends BaseAdapter {
	private ArrayList<Leave> mLeaveList;
	private Context context;

	public LeaveAdapter(Context context, ArrayList<Leave> mLeaveList) {
		this.context = context;
		this.mLeaveList = mLeaveList;
	}

	@Override
	public int getCount() {
		return mLeaveList == null ? 0 : mLeaveList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeaveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Leave leave = mLeaveList.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_leave_review, null);
			holder.system_time = (TextView) convertView
					.findViewById(R.id.system_time);
			holder.name_leave = (TextView) convertView
					.findViewById(R.id.teacher_name_leave);
			holder.user_leave = (TextView) convertView
					.findViewById(R.id.teacher_user_leave);
			holder.type_leave = (TextView) convertView
					.findViewById(R.id.teacher_type_leave);
			holder.startime_leave = (TextView) convertView
					.findViewById(R.id.teacher_startime_leave);
			holder.endtime_leave = (TextView) convertView
					.findViewById(R.id.teacher_endtime_leave);
			holder.static_leave = (TextView) convertView
					.findViewById(R.id.teacher_static_leave);
			// The else branch relies on every recycled view carrying this tag, which holds because
			// this adapter inflates rows only here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, so a recycled row never keeps another record's
		// text.
		holder.system_time.setText(leave.getApplicationDate());
		holder.name_leave.setText(leave.getName());
		holder.user_leave.setText(leave.getTeacherID());
		holder.type_leave.setText(leave.getLeaveType());
		holder.startime_leave.setText(leave.getLeaveTime());
		holder.endtime_leave.setText(leave.getLeaveEndTime());
		holder.static_leave.setText(leave.getApproval());
		return convertView;
	}

	class ViewHolder {
		TextView system_time;
		TextView name_leave;
		TextView user_leave;
		TextView type_leave;
		TextView startime_leave;
		TextView endtime_leave;
		TextView static_leave;
	}
}
