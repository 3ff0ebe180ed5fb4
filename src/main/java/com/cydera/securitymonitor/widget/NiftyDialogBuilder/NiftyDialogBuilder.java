/*
 * Builds a custom dialog with a title, a class picker, and two buttons that stay hidden until they
 * are given text. Each with/set method changes a view right away and returns this, so calls can be
 * chained before show(). show() plays the chosen Effectstype on the root panel once the dialog is
 * visible.
 */
package com.cydera.securitymonitor.widget.NiftyDialogBuilder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvarex.R;
import com.cydera.securitymonitor.widget.WheelView.ClassPicker;

/**
 * 带标题、年级/班级选择器和两个按钮的对话框，设置方法可链式调用。
 */
public class NiftyDialogBuilder extends Dialog {
	private View dialogView;
	private TextView title;
	private View divider;
	private ClassPicker picker;
	private Button button1, button2;
	/**
	 * With no effect set, show() plays no animation. duration stays -1 unless withDuration is
	 * called.
	 */
	private Effectstype effect;
	private int duration = -1;

	private NiftyDialogBuilder(Context context) {
		super(context);
		// This must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nifty_dialog_layout);
		dialogView = findViewById(R.id.parentPanel);
		title = (TextView) findViewById(R.id.alertTitle);
		divider = findViewById(R.id.titleDivider);
		picker = (ClassPicker) findViewById(R.id.classPicker);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		// The buttons start hidden, and withButton1Text and withButton2Text are what make them
		// visible.
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	/** 对话框中的年级/班级选择器 */
	public ClassPicker getPickerContext() {
		return picker;
	}

	public NiftyDialogBuilder withTitle(String text) {
		title.setText(text);
		return this;
	}

	/** 颜色如 "#ff666666" */
	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor throws IllegalArgumentException for an unknown colour string, so only
		// values like "#ff666666" or named colours are accepted.
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDialogColor(String color) {
		dialogView.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	/** 动画时长（毫秒） */
	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.effect = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		return this;
	}

	/**
	 * One flag controls both Back-key cancelling and outside-touch dismissal.
	 */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * These listeners replace the button's click handling, so the dialog stays open unless the
	 * listener dismisses it.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		button1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		button2.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		// The dialog is shown first so the panel is attached before its alpha is animated.
		super.show();
		if (effect != null) {
			effect.start(dialogView, duration);
		}
	}
}
