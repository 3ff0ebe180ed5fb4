package com.system.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the drop-down list adapters used by {@link com.system.view.SpinerPopWindow}: keeps the
 * choices and the selected index; subclasses draw the rows.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/** 下拉列表选中某一项 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected final Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/** 换成新的选项（null 视为空）并记下选中项 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects == null ? new ArrayList<T>() : objects;
		mSelectItem = selIndex < 0 ? 0 : selIndex;
	}

	public void setSelectItem(int selIndex) {
		mSelectItem = selIndex;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
}
