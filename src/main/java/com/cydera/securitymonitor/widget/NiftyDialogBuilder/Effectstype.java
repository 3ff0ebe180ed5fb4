/*
 * Defines the entrance animation that NiftyDialogBuilder plays on show; the only effect fades the
 * view's alpha from 0 to 1.
 */
package com.cydera.securitymonitor.widget.NiftyDialogBuilder;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框出现时的动画效果
 */
public enum Effectstype {
	/** 淡入 */
	Fadein;

	/** 在 duration 毫秒内播放本效果 */
	public void start(View view, long duration) {
		switch (this) {
		case Fadein:
		default:
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			// Math.abs turns a negative duration into a positive one. NiftyDialogBuilder's default
			// of -1 therefore becomes a 1 ms fade.
			animator.setDuration(Math.abs(duration));
			animator.start();
			break;
		}
	}
}
