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
import com.alvarex.hx.demo.onlieServers;

/**
 * Rows of the user's repair requests (报修) for a {@link com.system.view.SwipeListView}: item name,
 * repair type, state and time, with a "删除" button on the right that reports its row through
 * {@link onRightItemClickListener}.
 */
public class BaoXiuAdapter extends BaseAdapter {

	/** 右侧按钮点击 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private final Context mContext;
	private final ArrayList<onlieServers> mList;
	private final int mRightWidth;
	private onRightItemClickListener mListener;

	public BaoXiuAdapter(Context context, ArrayList<onlieServers> list, int rightWidth) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.replat_baoxiu_item, parent,
					false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_baoxiu_name);
			holder.type = (TextView) convertView.findViewById(R.id.tv_baoxiu_type);
			holder.state = (TextView) convertView.findViewById(R.id.tv_type_static);
			holder.time = (TextView) convertView.findViewById(R.id.tv_baoxiu_time);
			holder.right = convertView.findViewById(R.id.right);
			holder.right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
					LinearLayout.LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 复用的行可能还停在滑开的位置
		convertView.scrollTo(0, 0);
		onlieServers item = mList.get(position);
		holder.name.setText(item.getGoodname());
		holder.type.setText(item.getTypeName());
		holder.state.setText(item.getMaintenanceState());
		holder.time.setText(item.getPublishtime());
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
		TextView name;
		TextView type;
		TextView state;
		TextView time;
		View right;
	}
}
