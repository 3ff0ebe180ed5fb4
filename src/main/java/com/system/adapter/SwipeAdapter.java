package com.system.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.hx.demo.Leave;

/**
 * Rows of the user's own leave requests for a {@link com.system.view.SwipeListView}: type,
 * application date, period and approval state, with a "删除" button on the right that reports its
 * row through {@link onRightItemClickListener}.
 */
public class SwipeAdapter extends BaseAdapter {

	/** 右侧按钮点击 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private final Context mContext;
	private final ArrayList<Leave> mList;
	private final int mRightWidth;
	private onRightItemClickListener mListener;

	public SwipeAdapter(Context context, ArrayList<Leave> list, int rightWidth) {
		mContext = context;
		mList = list;
		mRightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listdelet_item, parent, false);
			holder = new Holder();
			holder.type = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.start = (TextView) convertView.findViewById(R.id.teacher_startime_leave);
			holder.end = (TextView) convertView.findViewById(R.id.teacher_endtime_leave);
			holder.state = (TextView) convertView.findViewById(R.id.msg_state);
			holder.right = convertView.findViewById(R.id.right);
			holder.right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 复用的行可能还停在滑开的位置
		convertView.scrollTo(0, 0);
		Leave leave = mList.get(position);
		holder.type.setText(leave.getLeaveType());
		holder.date.setText(leave.getApplicationDate());
		holder.start.setText(leave.getLeaveTime());
		holder.end.setText(leave.getLeaveEndTime());
		holder.state.setText(leave.getApproval());
		holder.right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	static class Holder {
		TextView type;
		TextView date;
		TextView start;
		TextView end;
		TextView state;
		View right;
	}
}
