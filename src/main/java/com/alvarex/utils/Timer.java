/*
 * Runs a one-second countdown on a button: startTimer disables it, each tick shows the seconds
 * left, and finishing re-enables it with resend text.
 */
package com.alvarex.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 倒计时功能的实现
 */
public class Timer {
	private boolean isCounting=false;
	private Button reSend;
	CountDownTimer timer;
	public Timer(final Button button,Long millisInFuture){
		this.reSend=button;
		timer =new CountDownTimer(millisInFuture, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				isCounting=true;
		        // Integer division truncates, so 59999 ms remaining shows as 59.
		        button.setText(millisUntilFinished/1000+"秒后可重发");
			}
			
			@Override
			public void onFinish() {
				isCounting=false;
                button.setEnabled(true);
                button.setText("重新发送");
			}
		};
	}
	/**开始倒计时**/
	public void startTimer(){
		reSend.setEnabled(false);
		timer.start();
	}
}
