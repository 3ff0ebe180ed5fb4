package com.system.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical text picker: the chosen string sits large in the middle, its neighbours smaller and
 * fainter above and below. Dragging up or down moves the choice one row per row height; lifting
 * the finger reports it to the {@link onSelectListener}. {@link #setData(List)} starts on the
 * middle entry (index size / 2).
 */
public class PickerView extends View {

	/** 选中回调 */
	public interface onSelectListener {
		void onSelect(String text);
	}

	/** 行距是小字号的倍数 */
	private static final float MARGIN_ALPHA = 2.8f;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMaxTextSize;
	private float mMinTextSize;
	private int mTextColor = 0x333333;
	private float mLastDownY;
	/** 选中项离中心的偏移 */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		mPaint.setTextAlign(Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** 设置选项，默认选中中间一项 */
	public void setData(List<String> datas) {
		mDataList = datas == null ? new ArrayList<String>() : datas;
		mCurrentSelected = mDataList.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			invalidate();
		}
	}

	public void setSelected(String text) {
		setSelected(mDataList.indexOf(text));
	}

	public String getSelected() {
		return mDataList.isEmpty() ? null : mDataList.get(mCurrentSelected);
	}

	private float rowHeight() {
		return MARGIN_ALPHA * mMinTextSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (rowHeight() * 5);
		int height = resolveSize(wanted, heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// 中间选中项
		drawRow(canvas, mCurrentSelected, x, centerY, mMoveLen);
		// 上下各几项，越远越小越淡
		float row = rowHeight();
		for (int i = 1; mCurrentSelected - i >= 0 && i * row < centerY + row; i++) {
			drawRow(canvas, mCurrentSelected - i, x, centerY, mMoveLen - i * row);
		}
		for (int i = 1; mCurrentSelected + i < mDataList.size() && i * row < centerY + row; i++) {
			drawRow(canvas, mCurrentSelected + i, x, centerY, mMoveLen + i * row);
		}
	}

	private void drawRow(Canvas canvas, int index, float x, float centerY, float offset) {
		float scale = parabola(getHeight() / 4f, offset);
		mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
		mPaint.setColor(Color.argb((int) ((255 - 120) * scale + 120), Color.red(mTextColor),
				Color.green(mTextColor), Color.blue(mTextColor)));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baseline = centerY + offset - (fm.bottom + fm.top) / 2f;
		canvas.drawText(mDataList.get(index), x, baseline, mPaint);
	}

	/** 离中心越远值越小，1 到 0 */
	private float parabola(float zero, float x) {
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float row = rowHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 往下拖过半行：选中上一项
			while (mMoveLen > row / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= row;
			}
			// 往上拖过半行：选中下一项
			while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += row;
			}
			// 两端不再越过
			if (mCurrentSelected == 0 && mMoveLen > row / 2) {
				mMoveLen = row / 2;
			}
			if (mCurrentSelected == mDataList.size() - 1 && mMoveLen < -row / 2) {
				mMoveLen = -row / 2;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
