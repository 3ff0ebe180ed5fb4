package com.system.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alvarex.R;

/**
 * Rows for a {@link com.system.view.SwipeListView}: each row's layout has a "删除" button (id right)
 * of the list's right width, which reports its row through {@link onRightItemClickListener};
 * subclasses fill the rest of the row in {@link #fill(ViewHolder, Object)}.
 */
public abstract class SwipeRowAdapter<T> extends CommonAdapter<T> {

	/** 右侧按钮点击 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private final int mRightWidth;
	private onRightItemClickListener mListener;

	public SwipeRowAdapter(Context context, List<T> list, int itemLayoutId, int rightWidth) {
		super(context, list, itemLayoutId);
		mRightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void convert(final ViewHolder holder, T item) {
		View right = holder.getView(R.id.right);
		if (right.getLayoutParams().width != mRightWidth) {
			right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// 复用的行可能还停在滑开的位置
		holder.getConvertView().scrollTo(0, 0);
		fill(holder, item);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, holder.getPosition());
				}
			}
		});
	}

	/** 把 item 的内容填进这一行（右侧按钮之外） */
	protected abstract void fill(ViewHolder holder, T item);
}
