/*
 * Caches child-view lookups per list row in a SparseArray stored as the row view's tag, so each id
 * is looked up with findViewById only once per row.
 */
package com.alvarex.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内控件的缓存：按 id 查找一次后存在行视图的 tag 里
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The row's tag must be either null or the SparseArray placed here, because any other tag
		// object would make this cast fail.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			// A null lookup is stored too, but it is still treated as missing on the next call, so
			// it is looked up again.
			views.put(id, child);
		}
		return (T) child;
	}
}
