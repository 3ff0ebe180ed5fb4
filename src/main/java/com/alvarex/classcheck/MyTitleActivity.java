/*
 * Base activity with a title bar. onCreate installs the activity_mytitle frame, makes the back
 * button finish the screen, and keeps layout_content as the host for subclass content. The
 * overridden setContentView(View) replaces only that host's children, so the title bar stays in
 * place.
 */
package com.alvarex.classcheck;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alvarex.BaseActivity;
import com.alvarex.R;

/**
 * 带标题栏的界面基类（班级检查用）：外框 activity_mytitle 的根是 drawer_layout，
 * 弹出框以它为锚点；子类的内容放进 layout_content。
 * 标题“班级检查”，右侧按钮 button_forward 显示“筛选”，由子类设置点击。
 */
public class MyTitleActivity extends BaseActivity {
	private FrameLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_mytitle);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
		findViewById(R.id.ll_backward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setContentView(View view) {
		// Works only after onCreate has run, because mContentLayout is null before then.
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
		onContentChanged();
	}
}
