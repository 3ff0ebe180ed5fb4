/*
 * Wraps a PopupWindow around the item_choice_str layout, sized full width by content height, that
 * is dismissed by touches outside it and fades in and out. Each show method works as a toggle, so
 * a second call closes the window instead of reopening it.
 */
package com.system.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.alvarex.R;

public class AddPopWindow extends PopupWindow{

	public static View conentView;
	private Activity context;
	/**
	 * Returns the top of the decor view's visible display frame, which is the space the status bar
	 * takes when it is shown.
	 */
	public static int getStatusBarHeight(Activity activity,View view) { 
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
	
	public AddPopWindow(Activity context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.item_choice_str, null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with focusable and the background set next, this lets a touch outside the popup
		// close it.
		this.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationFade);

	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPickerPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 在底部显示popupwindow
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 显示popupWindow通用
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			
			// Places the popup's left edge at the parent's right edge, level with its top: a
			// parent at (100, 300) that is 50 wide gives (150, 300).
			this.showAtLocation(parent, Gravity.NO_GRAVITY,
					location[0] + parent.getWidth(), location[1]);
		} else {
			this.dismiss();
		}
	}
}
