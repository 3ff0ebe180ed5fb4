package com.system.view;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvarex.R;
import com.system.adapter.AbstractSpinerAdapter;
import com.system.adapter.NormalSpinerAdapter;

/**
 * Drop-down list shown under a row (showAsDropDown) in place of a Spinner: tapping a choice
 * closes it and reports the index to the {@link AbstractSpinerAdapter.IOnItemSelectListener}.
 * The caller sets its width to the anchor's before showing it.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private final NormalSpinerAdapter mAdapter;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景才能点外面收起
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		ListView listView = (ListView) view.findViewById(R.id.mListView);
		mAdapter = new NormalSpinerAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * Replaces the choices (null means none). Safe to call from any thread: the list is updated on
	 * the main thread.
	 */
	public void refreshData(final List<String> list, final int selIndex) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mAdapter.refreshData(list, selIndex);
			mAdapter.notifyDataSetChanged();
		} else {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshData(list, selIndex);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		mAdapter.setSelectItem(pos);
		mAdapter.notifyDataSetChanged();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
