package com.system.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.alvarex.R;

/**
 * ListView whose rows slide left under the finger to show buttons on their right.
 * <p>
 * A row is a horizontal layout: its content fills the list's width and the buttons
 * ({@link #getRightViewWidth()} wide) sit just past the right edge; sliding scrolls the row by up
 * to that width. A row left more than half open stays open; touching anywhere else closes it
 * first. The width comes from the attribute {@code right_width} (default 80dp).
 */
public class SwipeListView extends ListView {

	private static final int MODE_NONE = 0;
	/** 普通点击或上下滚动，交给 ListView */
	private static final int MODE_PASS = 1;
	/** 正在左右滑动某一行 */
	private static final int MODE_SWIPE = 2;
	/** 这次触摸只用来收起已打开的行 */
	private static final int MODE_SWALLOW = 3;

	private int mRightViewWidth;
	private final int mTouchSlop;
	private int mMode = MODE_NONE;
	private float mDownX;
	private float mDownY;
	private View mTouchItem;
	private View mOpenItem;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int def = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
		mRightViewWidth = def;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
			mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, def);
			a.recycle();
		}
	}

	/** 右侧按钮区域的宽度（像素） */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/** 行被删除后调用：立即收起打开的行，回收的行不再带着偏移 */
	public void deleteItem() {
		if (mOpenItem != null) {
			mOpenItem.scrollTo(0, 0);
			mOpenItem = null;
		}
		mTouchItem = null;
		mMode = MODE_NONE;
	}

	private View rowAt(float x, float y) {
		int pos = pointToPosition((int) x, (int) y);
		if (pos == INVALID_POSITION) {
			return null;
		}
		return getChildAt(pos - getFirstVisiblePosition());
	}

	private void open(View row) {
		row.scrollTo(mRightViewWidth, 0);
		mOpenItem = row;
	}

	private void close(View row) {
		row.scrollTo(0, 0);
		if (row == mOpenItem) {
			mOpenItem = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mMode = MODE_NONE;
			mTouchItem = rowAt(x, y);
			// 行被回收或被适配器复位后就不再算打开
			if (mOpenItem != null && mOpenItem.getScrollX() == 0) {
				mOpenItem = null;
			}
			if (mOpenItem != null) {
				if (mTouchItem == mOpenItem && x >= getWidth() - mRightViewWidth) {
					// 点在打开行的按钮上
					mMode = MODE_PASS;
				} else {
					close(mOpenItem);
					mMode = MODE_SWALLOW;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_SWALLOW) {
				return true;
			}
			if (mMode == MODE_NONE && mTouchItem != null) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				if (dx > mTouchSlop && dx > dy) {
					mMode = MODE_SWIPE;
					// ListView 放弃按下状态和可能的点击
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else if (dy > mTouchSlop) {
					mMode = MODE_PASS;
				}
			}
			if (mMode == MODE_SWIPE) {
				int scroll = (int) (mDownX - x);
				scroll = Math.max(0, Math.min(mRightViewWidth, scroll));
				mTouchItem.scrollTo(scroll, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = mMode;
			mMode = MODE_NONE;
			if (mode == MODE_SWALLOW) {
				return true;
			}
			if (mode == MODE_SWIPE) {
				if (mTouchItem.getScrollX() > mRightViewWidth / 2) {
					open(mTouchItem);
				} else {
					close(mTouchItem);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
