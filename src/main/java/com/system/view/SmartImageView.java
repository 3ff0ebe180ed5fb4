package com.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by a fixed ratio (width / height), e.g. 2.43f for the
 * home banner; with no ratio set it measures like a plain ImageView.
 */
public class SmartImageView extends ImageView {

	private float mRatio = 0f;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 宽高比：宽 / 高 */
	public void setRatio(float ratio) {
		mRatio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (mRatio > 0 && widthMode != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width / mRatio + 0.5f);
			setMeasuredDimension(width, height);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
