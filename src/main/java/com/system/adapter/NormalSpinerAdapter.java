/*
 * Draws each drop-down choice as one TextView row, reusing convertView when one is given, and
 * gives the row at mSelectItem a different text colour from the rest so the current choice stands
 * out.
 */
package com.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvarex.R;

/**
 * Text rows (spiner_item_layout) for the drop-down list; the selected row is drawn in the
 * highlight colour.
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout,
					parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textView);
		text.setText(getItem(pos));
		// The colour is set on every call because a recycled row may still carry the colour from
		// its last position.
		text.setTextColor(pos == mSelectItem ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x33, 0x33, 0x33));
		return convertView;
	}
}
