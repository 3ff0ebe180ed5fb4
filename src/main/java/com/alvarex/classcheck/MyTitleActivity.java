package com.alvarex.classcheck;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvarex.BaseActivity;
import com.alvarex.R;

/**
 * 带标题栏的界面基类（班级检查用）：外框 activity_mytitle 的根是 drawer_layout，
 * 弹出框以它为锚点；子类的内容放进 layout_content。
 * 标题默认“班级检查”，右侧按钮 button_forward 显示“筛选”，由子类设置点击。
 */
public class MyTitleActivity extends BaseActivity {
	private FrameLayout mContentLayout;
	private TextView mTitleTextView;
	protected Button bt_forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_mytitle);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		bt_forward = (Button) findViewById(R.id.button_forward);
		findViewById(R.id.ll_backward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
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
}
