/*
 * Vertical wheel picker that draws a list of strings around a centred selected row and lets the
 * user drag through them. setData copies the list and resets the selection to the middle.
 * onTouchEvent turns drag distance into changes of mCurrentSelected plus a leftover pixel offset,
 * mMoveLen. onDraw renders rows from both values and shrinks and fades each row by its distance
 * from the centre. On release the offset snaps back to zero and the listener, if set, receives the
 * selected text.
 */
package com.alvarex.classcheck.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直拖动选择一项，选中项居中、字大色深。
 * setData 后默认选中中间一项（size/2）；手指抬起时对齐到最近的一项并回调 onSelect。
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** 选中项与相邻项的字号比 */
	private static final float SMALL_SCALE = 0.7f;

	/**
	 * Never null: setData replaces null with an empty list and otherwise stores a copy, so later
	 * changes to the caller's list do not reach the picker.
	 */
	private List<String> mDataList = new ArrayList<String>();
	/**
	 * Index of the row drawn at the vertical centre. The move loops keep it between 0 and size -
	 * 1.
	 */
	private int mCurrentSelected;
	private Paint mPaint;
	private float mMaxTextSize;
	/** 每一行的高度 */
	private float mItemHeight;
	/** 拖动中的偏移（像素），向下为正 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		// Each row is twice the largest text size. For example, 20sp at density 2 is 40 px, which
		// gives 80 px rows.
		mItemHeight = mMaxTextSize * 2f;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas == null ? new ArrayList<String>() : new ArrayList<String>(datas);
		// For example, 5 items select index 2, and an empty list leaves index 0 with nothing
		// drawn.
		mCurrentSelected = mDataList.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Requests the height of five rows. resolveSize lets an exact or smaller parent constraint
		// override it.
		int wanted = (int) (mItemHeight * 5);
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty()) {
			return;
		}
		float centerY = getHeight() / 2f;
		// Rows drawn on each side of the centre, plus one so that partly visible edge rows still
		// appear. For example, height 400 and row height 80 give 400 / 80 / 2 = 2.5, truncated to
		// 2, plus 1 = 3.
		int visible = (int) (getHeight() / mItemHeight / 2) + 1;
		for (int i = -visible; i <= visible; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight + mMoveLen;
			// 离中线越远，字越小、颜色越淡
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f));
			float size = mMaxTextSize * (SMALL_SCALE + (1 - SMALL_SCALE) * scale);
			mPaint.setTextSize(size);
			mPaint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Shifts the baseline so that the text's vertical middle sits on y.
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data, touches are consumed and ignored.
		if (mDataList.isEmpty()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			if (getParent() != null) {
				// 拖动时不让外层（如滚动视图）抢走手势
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds only the movement since the previous event, then stores the new position as the
			// reference point.
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 每拖过半行就换一项
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			// 到了两端不再越界拖动
			if (mCurrentSelected == 0 && mMoveLen > 0) {
				mMoveLen = Math.min(mMoveLen, mItemHeight / 2);
			}
			if (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0) {
				mMoveLen = Math.max(mMoveLen, -mItemHeight / 2);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset centres the selected row exactly. ACTION_CANCEL reports
			// the selection just like ACTION_UP.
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
