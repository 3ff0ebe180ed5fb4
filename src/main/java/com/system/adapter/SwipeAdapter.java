package com.system.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.alvarex.R;
import com.alvarex.hx.demo.Leave;

/**
 * Rows of the user's own leave requests for a {@link com.system.view.SwipeListView}: type,
 * application date, period and approval state, with a "删除" button on the right that reports its
 * row through {@link SwipeRowAdapter.onRightItemClickListener}.
 */
public class SwipeAdapter extends SwipeRowAdapter<Leave> {

	public SwipeAdapter(Context context, ArrayList<Leave> list, int rightWidth) {
		super(context, list, R.layout.listdelet_item, rightWidth);
	}

	@Override
	protected void fill(ViewHolder holder, Leave item) {
		holder.setText(R.id.title, item.getLeaveType());
		holder.setText(R.id.time, item.getApplicationDate());
		holder.setText(R.id.teacher_startime_leave, item.getLeaveTime());
		holder.setText(R.id.teacher_endtime_leave, item.getLeaveEndTime());
		holder.setText(R.id.msg_state, item.getApproval());
	}
}
