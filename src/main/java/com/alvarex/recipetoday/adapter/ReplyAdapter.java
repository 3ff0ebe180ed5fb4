/*
 * Binds a list of CommBean replies to item_comm rows, setting each row's name from nickName and
 * its text from content. getView reuses recycled rows through a ViewHolder stored in the view's
 * tag, so the child views are looked up only when a row is first inflated.
 */
package com.alvarex.recipetoday.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.recipetoday.RecipeTodayActivity;
import com.alvarex.recipetoday.bean.CommBean;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
	
	private RecipeTodayActivity mAct;
	private List<CommBean> mReplylist = new ArrayList<CommBean>();
	
	public ReplyAdapter(RecipeTodayActivity act, List<CommBean> replylist) {
		super();
		mAct = act;
		// Clearing empties only the list created at the field; the caller's list is then held
		// directly, so later changes to it show after a data-set refresh.
		mReplylist.clear();
		mReplylist = replylist;
	}

	@Override
	public int getCount() {
		return mReplylist == null ? 0 : mReplylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mReplylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CommBean bean = mReplylist.get(position);
		// A new row is inflated only when none is offered for recycling; otherwise the holder from
		// the tag supplies its text views.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mAct).inflate(R.layout.item_comm, null);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comms);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(bean.nickName);
		holder.tvComment.setText(bean.content);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvComment;
	}
}
