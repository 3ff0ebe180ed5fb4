/*
 * Base for dialogs that open at the bottom of the screen at full width, built from the layout the
 * subclass passes in, with a cancel button, a title and a submit button. Both buttons go to
 * onClick. Submit first calls the subclass's onSubmit, then either button dismisses the dialog.
 */
package com.cydera.securitymonitor.widget.TimePickerView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alvarex.R;

/**
 * 从屏幕底部弹出的选择器：顶栏为「取消 / 标题 / 确定」，确定时调用 onSubmit 后关闭。
 */
abstract class BasePickerView extends Dialog implements View.OnClickListener {
	private TextView tvTitle;

	protected BasePickerView(Context context, int layoutResID) {
		super(context);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResID);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Set after the content is in place, so the window spans the screen width and is only as
		// tall as the picker layout.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The layout must contain tvTitle, btnSubmit and btnCancel; a missing id gives null here
		// and these lines throw.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	/** 点确定时调用，由子类读出所选的值并回调。 */
	protected abstract void onSubmit();

	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	/** 为 true 时返回键和点外部都能关闭。 */
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit) {
			onSubmit();
		}
		dismiss();
	}
}
