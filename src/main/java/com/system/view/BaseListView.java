/*
 * Turns vertical drags at the top of the list into a four-state pull header and drives a load-more
 * footer from scroll-idle events and footer taps. onTouchEvent moves the header by its top padding
 * and switches states, onScroll keeps the first visible position that gates pulling, and
 * updateHeader and updateFooter redraw both rows from the shared flags. Refreshing and loading
 * each hold until the caller reports completion. No load-more starts while refreshing, and
 * onRefreshComplete also clears a hidden footer and a running load.
 */
package com.system.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvarex.R;

/**
 * ListView with pull-down refresh and load-more at the end.
 * <p>
 * It always adds one header row (the pull header, position 0), so data item i is at list
 * position i + 1, and one footer row ("加载更多"). Pulling down at the top past the header's height
 * and releasing calls {@link OnRefreshListener#onRefresh()}; the caller ends it with
 * {@link #onRefreshComplete()}. Reaching the end (when auto load-more is on) or tapping the footer
 * calls {@link OnLoadMoreListener#onLoadMore()}; the caller ends it with
 * {@link #onLoadMoreComplete()}. Without a listener the matching part stays hidden and does
 * nothing.
 */
public class BaseListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Values of mState. Only onTouchEvent moves between the first three, and only
	 * onRefreshComplete leaves REFRESHING.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowView;
	private ProgressBar mHeadProgress;
	private TextView mTipsText;
	private TextView mLastUpdatedText;
	/**
	 * Measured once in init. A top padding of minus this value hides the header, and a pull of at
	 * least this much arms the refresh.
	 */
	private int mHeadHeight;

	private View mFootView;
	private View mFootContent;
	private ProgressBar mFootProgress;
	private TextView mFootText;

	private RotateAnimation mUpAnim;
	private RotateAnimation mDownAnim;

	private int mState = DONE;
	/**
	 * Set when a drag starts while the header row is the first visible position. mStartY is the
	 * touch Y at that moment, the origin of the pull offset.
	 */
	private boolean mRecording = false;
	private float mStartY;
	/**
	 * Updated by onScroll. 0 means the header row is the first visible one, the only time a pull
	 * may start.
	 */
	private int mFirstVisible = 0;

	private boolean mCanLoadMore = true;
	private boolean mAutoLoadMore = false;
	private boolean mLoading = false;
	/**
	 * mFooterHidden marks "no more data" until a refresh completes. mLoading is true from
	 * startLoadMore until onLoadMoreComplete, hideFooter or onRefreshComplete.
	 */
	private boolean mFooterHidden = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public BaseListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		init(pContext);
	}

	public BaseListView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		init(pContext);
	}

	public BaseListView(Context pContext) {
		super(pContext);
		init(pContext);
	}

	/**
	 * Adds the pull header and the load-more footer. Subclasses may override it and must call
	 * super first.
	 */
	protected void init(Context pContext) {
		setCacheColorHint(0);
		LayoutInflater inflater = LayoutInflater.from(pContext);

		mHeadView = inflater.inflate(R.layout.head, this, false);
		mArrowView = (ImageView) mHeadView.findViewById(R.id.pull_to_refresh_image);
		mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.pull_to_refresh_progress);
		mTipsText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
		mLastUpdatedText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_sub_text);
		// The header is measured before it is attached so its height is known. The negative top
		// padding then keeps it out of sight while it stays in the list.
		measureView(mHeadView);
		mHeadHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// The false argument makes the header row not selectable, so taps on it are not item
		// clicks.
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.footer, this, false);
		mFootContent = mFootView.findViewById(R.id.pull_to_load_footer_content);
		mFootProgress = (ProgressBar) mFootView.findViewById(R.id.pull_to_load_footer_progressbar);
		mFootText = (TextView) mFootView.findViewById(R.id.pull_to_load_footer_hint_textview);
		// The click listener sits on the inner content. When updateFooter sets that content to
		// GONE, the tap target goes with it while the footer row stays in the list.
		mFootContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFootView, null, false);

		// Both rotations fill after, so the arrow stays flipped while the pull is armed and turns
		// back only when the pull drops below the threshold.
		mUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mUpAnim.setDuration(200);
		mUpAnim.setFillAfter(true);
		mDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mDownAnim.setDuration(200);
		mDownAnim.setFillAfter(true);

		// The list registers itself for scroll callbacks. A caller's later setOnScrollListener
		// would replace it, and mFirstVisible would stop updating.
		super.setOnScrollListener(this);
		updateHeader();
		updateFooter();
	}

	/* ---------------- 对外方法 ---------------- */

	public void setOnRefreshListener(OnRefreshListener pRefreshListener) {
		mRefreshListener = pRefreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener pLoadMoreListener) {
		mLoadMoreListener = pLoadMoreListener;
		// Whether a listener is set decides the footer's visibility, so the footer is redrawn
		// here.
		updateFooter();
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	/** 关闭后脚部隐藏，也不再回调 onLoadMore */
	public void setCanLoadMore(boolean pCanLoadMore) {
		mCanLoadMore = pCanLoadMore;
		// Turning load-more back on also clears a hideFooter. Turning it off leaves mFooterHidden
		// as it was.
		if (pCanLoadMore) {
			mFooterHidden = false;
		}
		updateFooter();
	}

	/** true: 滑到底部自动加载；false: 点击脚部加载 */
	public void setAutoLoadMore(boolean pAutoLoadMore) {
		mAutoLoadMore = pAutoLoadMore;
		updateFooter();
	}

	/** 下拉刷新结束：收起头部，记下更新时间，脚部重新可用 */
	public void onRefreshComplete() {
		mState = DONE;
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// The last-update line is the string resource followed by the current time, to the minute.
		mLastUpdatedText.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		mLastUpdatedText.setVisibility(View.VISIBLE);
		updateHeader();
		mFooterHidden = false;
		mLoading = false;
		updateFooter();
	}

	/** 加载更多结束 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFooter();
	}

	/** 没有更多数据：隐藏脚部，直到下一次刷新结束 */
	public void hideFooter() {
		mFooterHidden = true;
		mLoading = false;
		updateFooter();
	}

	/* ---------------- 下拉刷新 ---------------- */

	private boolean canPull() {
		// Without a refresh listener the state machine is skipped and every touch goes straight to
		// ListView.
		return mRefreshListener != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canPull()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A recording starts on DOWN only at the top. Otherwise it can start later on
				// MOVE, once scrolling reaches the top.
				if (mFirstVisible == 0) {
					mRecording = true;
					mStartY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// When the top is reached mid-drag, the pull is measured from the current Y, not
				// from the DOWN position.
				if (!mRecording && mFirstVisible == 0) {
					mRecording = true;
					mStartY = y;
				}
				if (mRecording && mState != REFRESHING) {
					// The finger distance is divided by RATIO. With mHeadHeight 60, a 240 px drag
					// gives offset 80, padding 20 and RELEASE_TO_REFRESH. A 150 px drag gives
					// offset 50, padding -10 and PULL_TO_REFRESH.
					int offset = (int) ((y - mStartY) / RATIO);
					if (offset > 0 && mFirstVisible == 0) {
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						int state = offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						// Text and arrow change only on a state switch. The down rotation runs
						// only when leaving RELEASE_TO_REFRESH, so a fresh pull from DONE does not
						// flip the arrow.
						if (state != mState) {
							boolean fromRelease = mState == RELEASE_TO_REFRESH;
							mState = state;
							updateHeader();
							if (state == RELEASE_TO_REFRESH) {
								mArrowView.startAnimation(mUpAnim);
							} else if (fromRelease) {
								mArrowView.startAnimation(mDownAnim);
							}
						}
					} else if (mState != DONE) {
						// Dragging back to the start point, or scrolling off the top, drops an
						// unreleased pull and hides the header.
						mState = DONE;
						mHeadView.setPadding(0, -mHeadHeight, 0, 0);
						updateHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancel is handled like a release, so an armed pull still starts a refresh.
			case MotionEvent.ACTION_CANCEL:
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					// Zero padding shows the full header until onRefreshComplete collapses it.
					mHeadView.setPadding(0, 0, 0, 0);
					updateHeader();
					mRefreshListener.onRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					mHeadView.setPadding(0, -mHeadHeight, 0, 0);
					updateHeader();
				}
				mRecording = false;
				break;
			}
		}
		// The event always goes on to ListView, so scrolling and item clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	private void updateHeader() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mArrowView.setVisibility(View.VISIBLE);
			mHeadProgress.setVisibility(View.GONE);
			mTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mArrowView.setVisibility(View.VISIBLE);
			mHeadProgress.setVisibility(View.GONE);
			mTipsText.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			// Clearing the animation removes the fill-after rotation, so the arrow starts
			// unrotated the next time it shows.
			mArrowView.clearAnimation();
			mArrowView.setVisibility(View.GONE);
			mHeadProgress.setVisibility(View.VISIBLE);
			mTipsText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			mArrowView.clearAnimation();
			mArrowView.setVisibility(View.VISIBLE);
			mHeadProgress.setVisibility(View.GONE);
			mTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	/** 测量未加入布局的 View，得到头部高度 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec is passed because the list has no size yet. Height is exact only for
		// a positive fixed height and unspecified otherwise, so the content height comes out.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec = p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/* ---------------- 加载更多 ---------------- */

	private boolean canLoadMore() {
		// The last two conditions keep onLoadMore from firing while a load is running or a refresh
		// is in progress.
		return mCanLoadMore && !mFooterHidden && mLoadMoreListener != null && !mLoading
				&& mState != REFRESHING;
	}

	private void startLoadMore() {
		if (!canLoadMore()) {
			return;
		}
		// mLoading is set before the callback, so a listener that calls onLoadMoreComplete
		// synchronously still ends on the idle footer.
		mLoading = true;
		updateFooter();
		mLoadMoreListener.onLoadMore();
	}

	private void updateFooter() {
		// Returns early before init has inflated the footer views.
		if (mFootContent == null) {
			return;
		}
		if (!mCanLoadMore || mFooterHidden || mLoadMoreListener == null) {
			mFootContent.setVisibility(View.GONE);
			return;
		}
		mFootContent.setVisibility(View.VISIBLE);
		if (mLoading) {
			mFootProgress.setVisibility(View.VISIBLE);
			mFootText.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			mFootProgress.setVisibility(View.GONE);
			// The idle text differs between auto mode and tap mode.
			mFootText.setText(mAutoLoadMore ? R.string.p2refresh_end_load_more
					: R.string.p2refresh_end_click_load_more);
		}
	}

	/**
	 * Auto load fires only when scrolling stops with the footer row visible. getCount includes the
	 * header and footer, so with 10 items the footer is position 11.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部（脚部可见）时自动加载
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		mFirstVisible = firstVisibleItem;
	}
}
