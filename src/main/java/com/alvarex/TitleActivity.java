/*
 * Base activity that puts each subclass screen inside a shared title bar layout. onCreate installs
 * activity_title and finds the bar views, and the setContentView overrides place the subclass's
 * layout inside the content frame instead of replacing the window. Clicks on the back area,
 * forward button, right image button and no-result text go through onClick to onBackward,
 * onForward and onNoResult, which subclasses override.
 */
package com.alvarex;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout mContentLayout;
	private Button bt_forward;
	private TextView tv_backward;
	private Button bt_backward;
	private ImageButton bt_right;
	public LinearLayout ll_backward;
	public LinearLayout ll_right_btn;
	private TextView tv_noresult;
	private TextView mTitleTextView;
	public RelativeLayout rootbg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before setContentView or setTitle, since both use
		// views found here and throw NullPointerException otherwise.
		setupViews();
	}

	private void setupViews() {
		// super.setContentView is needed because this class's override fills mContentLayout, which
		// is still null here.
		super.setContentView(R.layout.activity_title);
		rootbg  = (RelativeLayout) findViewById(R.id.layout_titlebar);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
		tv_noresult = (TextView)findViewById(R.id.tv_noresult);
		tv_backward = (TextView)findViewById(R.id.tv_backward);
		bt_backward = (Button)findViewById(R.id.button_backward);
		ll_backward = (LinearLayout)findViewById(R.id.ll_backward);
		bt_forward = (Button)findViewById(R.id.button_forward);
		bt_right = (ImageButton)findViewById(R.id.bt_img_right);

		ll_backward.setOnClickListener(this);
		bt_forward.setOnClickListener(this);
		tv_noresult.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	protected void showBackwardView(boolean show, String str) {
		if(ll_backward != null) {
			if(show) {
				ll_backward.setVisibility(View.VISIBLE);
				tv_backward.setText(str);
			} else {
				ll_backward.setVisibility(View.GONE);
			}
		}
	}

	protected void showBackwardView(boolean show, int bgcoloer) {
		if(ll_backward != null) {
			if(show) {
				ll_backward.setVisibility(View.VISIBLE);
				tv_backward.setBackgroundColor(bgcoloer);
			} else {
				ll_backward.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * With displayIcon false all compound drawables are cleared, and a later call with true
	 * doesn't restore them, since nothing here sets them again.
	 */
	protected void showForwardView(boolean show, String str, boolean displayIcon) {
		if(bt_forward != null) {
			if(show) {
				bt_forward.setVisibility(View.VISIBLE);
				bt_forward.setBackgroundResource(R.drawable.backforward_selector);
				bt_forward.setText(str);
				if(!displayIcon) {
					bt_forward.setCompoundDrawables(null, null, null, null);
				}
			} else {
				bt_forward.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	protected void showForwardView(boolean show, int R) {
		if(bt_forward != null) {
			if(show) {

				bt_right.setVisibility(View.VISIBLE);
				//获取图片资源,可以获取项目资源目录下的任何图片
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R);
				bt_right.setImageBitmap(bitmap);
			} else {
				bt_right.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Swaps the content frame and the no-result text, so exactly one of them is visible after each
	 * call.
	 */
	protected void showNoResultView(boolean isShow) {
		if(isShow){
			mContentLayout.setVisibility(View.GONE);
			tv_noresult.setVisibility(View.VISIBLE);
		}else{
			mContentLayout.setVisibility(View.VISIBLE);
			tv_noresult.setVisibility(View.GONE);
		}
	}

	protected void onBackward(View backwardView) {
		finish();
	}

	protected void onForward(View forwardView) {

	}

	protected void onNoResult() {

	}

	@Override
	public void setTitle(int titleId) {
		mTitleTextView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}

	@Override
	public void setTitleColor(int textColor) { mTitleTextView.setTextColor(textColor);
	}


	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes a second call replace the earlier content instead of stacking it;
		// onContentChanged is raised as Activity does after its own setContentView.
		mContentLayout.removeAllViews();
		View.inflate(this, layoutResID, mContentLayout);
		onContentChanged();
	}

	@Override
	public void setContentView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
		onContentChanged();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, params);
		onContentChanged();
	}

	@Override
	public void onClick(View v) {
		// The forward button and the right image button both call onForward, so an override tells
		// them apart by the view's id.
		switch(v.getId()){
			case R.id.ll_backward:
				onBackward(v);
				break;
			case R.id.button_forward:
				onForward(v);
				break;
			case R.id.bt_img_right:
				onForward(v);
				break;
			case R.id.tv_noresult:
				onNoResult();
				break;
		}
	}
}
