/*
 * Handles an incoming-call broadcast. It acts only when DemoHXSDKHelper reports a logged-in user,
 * then reads the caller and call-type extras and logs the event.
 */
package com.alvarex.hx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.alvarex.hx.demo.DemoHXSDKHelper;

public class CallReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Returning here drops any call broadcast that arrives while no user is logged in.
		if (!DemoHXSDKHelper.getInstance().isLogined()) {
			return;
		}
		// 拨打方username
		String from = intent.getStringExtra("from");
		// call type
		String type = intent.getStringExtra("type");
		
		EMLog.d("CallReceiver", "app received a incoming call");
	}

}
