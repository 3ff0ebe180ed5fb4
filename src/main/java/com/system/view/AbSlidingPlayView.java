/*
 * Lays out a ViewPager with a dot row over its bottom edge, and turns views passed to addView into
 * pages instead of children. Each page change redraws the dots, and each added page rebuilds them.
 * startPlay sets mPlaying, and schedule posts mPlayRunnable, which moves one page on and schedules
 * itself again; the post is made only while the view is attached and has more than one page.
 */
package com.system.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvarex.R;

/**
 * Banner that slides through pages: {@link #addView(View)} adds a page (not a child), a row of
 * dots at the bottom ({@link #mNavLayoutParent}) marks the current page, {@link #startPlay()}
 * moves to the next page every few seconds (looping), and a tap on a page reports its index to
 * the {@link AbOnItemClickListener}. Touching the banner pauses the play until the finger lifts.
 */
public class AbSlidingPlayView extends LinearLayout {

	/** 页面点击 */
	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	/** 自动播放间隔（毫秒） */
	private static final int PLAY_INTERVAL = 3000;

	private final ArrayList<View> mListViews = new ArrayList<View>();
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	/** 圆点栏的外层，可整体隐藏 */
	public LinearLayout mNavLayoutParent;
	private LinearLayout mNavLayout;
	private AbOnItemClickListener mOnItemClickListener;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mPlaying = false;
	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances with wrap-around, so with 3 pages page 2 goes to 0; with one page it only
			// reschedules, which schedule then declines.
			int count = mListViews.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			schedule();
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		RelativeLayout frame = new RelativeLayout(context);

		mViewPager = new WrapViewPager(context);
		mAdapter = new PlayAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		frame.addView(mViewPager, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		int pad = dp(6);
		mNavLayoutParent = new LinearLayout(context);
		mNavLayoutParent.setGravity(Gravity.CENTER);
		mNavLayoutParent.setPadding(pad, pad, pad, pad);
		mNavLayout = new LinearLayout(context);
		mNavLayout.setOrientation(HORIZONTAL);
		mNavLayoutParent.addView(mNavLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		frame.addView(mNavLayoutParent, navParams);

		// super.addView is needed here because this class's own addView(View) adds pages, not
		// children.
		super.addView(frame, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private int dp(int v) {
		// Rounds dp to pixels: at density 1.5, 8 dp gives 12 px, and 3 dp gives 4.5+0.5, which is
		// 5 px.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 添加一页 */
	@Override
	public void addView(View child) {
		// The index is captured when the page is added, so clicks report add order; nothing here
		// removes pages, so the index stays valid.
		final int position = mListViews.size();
		mListViews.add(child);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position);
				}
			}
		});
		mAdapter.notifyDataSetChanged();
		buildNav();
		// A second page makes play possible, so a started banner that had one page begins moving
		// now.
		if (mPlaying) {
			schedule();
		}
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 圆点栏的水平位置，如 Gravity.RIGHT */
	public void setNavHorizontalGravity(int horizontalGravity) {
		// The vertical part is fixed to centre, so Gravity.RIGHT puts the dots at the right edge,
		// centred in the bar's height.
		mNavLayoutParent.setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
	}

	/** 开始自动播放 */
	public void startPlay() {
		mPlaying = true;
		schedule();
	}

	private void schedule() {
		// Removing first keeps at most one step queued however often schedule runs; without a
		// window token nothing is posted, and onAttachedToWindow calls schedule again.
		mHandler.removeCallbacks(mPlayRunnable);
		if (mPlaying && mListViews.size() > 1 && getWindowToken() != null) {
			mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while detached, so the handler does not keep stepping a banner that is
		// off screen.
		mHandler.removeCallbacks(mPlayRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// The touch is seen before the children get it, so a drag or tap pauses play whichever
		// page receives it, and UP or CANCEL restarts the full interval.
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mPlayRunnable);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void buildNav() {
		// The dots are recreated from scratch, one per page, each 8 dp square with 3 dp on each
		// side, and then coloured by updateNav.
		mNavLayout.removeAllViews();
		int size = dp(8);
		int margin = dp(3);
		for (int i = 0; i < mListViews.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			mNavLayout.addView(dot, lp);
		}
		updateNav();
	}

	private void updateNav() {
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			ImageView dot = (ImageView) mNavLayout.getChildAt(i);
			dot.setImageResource(i == current ? R.drawable.point_play : R.drawable.point_hide);
		}
	}

	private class PlayAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view object is reused each time its page is instantiated, so it is detached
			// from any parent it still has, because a view can have only one parent.
			View v = mListViews.get(position);
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning the view's index keeps existing pages in place on notifyDataSetChanged,
			// and a view not in the list is dropped.
			int i = mListViews.indexOf(object);
			return i < 0 ? POSITION_NONE : i;
		}
	}

	/** 高度不固定时取各页中最高的一页 */
	private static class WrapViewPager extends ViewPager {
		WrapViewPager(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The first pass adds the current pages as children.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// An exact height leaves the first pass as it is; otherwise each current page is
			// measured at full width with no height limit and the pager is measured again at the
			// tallest, so pages of 120 and 180 px give 180.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				return;
			}
			int width = getMeasuredWidth();
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			if (height > 0) {
				super.onMeasure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}
}
