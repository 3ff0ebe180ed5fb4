/*
 * Listens for JPush broadcasts and, only when a notification arrives, sends the server a GET
 * request built from login values in the default shared preferences together with this device's
 * registration ID. Registration events are ignored and other actions are only logged. When the
 * JSON reply has returnvalue "0", a counter stored as a string under "count" is read, raised by
 * one and written back.
 */
package com.alvarex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.alvarex.bean.MsgPushBean;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.alvarex.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ObtainMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "ObtainMsgReceiver";

	private SharedPreferences sp;
	/**
	 * Reloaded from preferences before each increment, so any earlier value held here is never
	 * used.
	 */
	private int count = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		// Fetched on each broadcast and passed to msgPush, which reads both the login values and
		// the counter from it.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册事件不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("dq", "收到了通知");
            msgPush(sp, context);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            String id = JPushInterface.getRegistrationID(context);
            Log.d("dq", "id:" + id);
        }  else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
	}
	
	/**
	 * Each parameter value goes through UrlDecryption.MY before it is appended; a preference key
	 * that is absent is passed in as null.
	 */
	private void msgPush(final SharedPreferences sp, Context context) {
		String url = Urls.msgPushPath
				+ "?" 
				+ "schoolId=" + UrlDecryption.MY(sp.getString("schoolID", null))
				+ "&" 
				+ "token=" + UrlDecryption.MY(sp.getString("token", null)) 
				+ "&" 
				+ "username=" + UrlDecryption.MY(sp.getString("userName", null)) 
				+ "&" 
				+ "role=" + UrlDecryption.MY(sp.getString("role", null))
				+ "&" 
				+ "method=" + UrlDecryption.MY("RecordPersonInfor") 
				+ "&" + "appkey=" + UrlDecryption.MY("YOUR_JPUSH_APPKEY")
				+ "&" + "mastersecret=" + UrlDecryption.MY("YOUR_JPUSH_MASTER_SECRET") 
				+ "&" + "registration_id=" + UrlDecryption.MY(JPushInterface.getRegistrationID(context)) 
				+ "&" + "personId=" + UrlDecryption.MY(sp.getString("personId", null));
		
		Request request = new Request.Builder()
				.url(url)
				.build();
		OkHttpUtil.enqueue(request, new Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				Gson gson;
				MsgPushBean msgPushBean;
				if (response.isSuccessful()) {
					String str = response.body().string();
					gson = new Gson();
					msgPushBean = gson.fromJson(str, MsgPushBean.class);
					// Only "0" counts as success; "-1" is logged, and any other value leaves the
					// counter unchanged.
					if ("0".equals(msgPushBean.returnvalue)) {
						Log.d("dq", "推送成功");
						// Example: a stored "4" becomes 5 and is saved as "5"; with no stored key
						// it starts from "0" and saves "1".
						count = Integer.parseInt(sp.getString("count", "0"));
						count ++;
						Log.d("dq", "count1:" + count);
						// commit writes synchronously on the callback's thread.
						sp.edit()
							.putString("count", String.valueOf(count))
							.commit();
					} else if ("-1".equals(msgPushBean.returnvalue)) {
						Log.d("dq", "推送失败");
					}
				} else {
					// An unsuccessful response only has its body closed; nothing is parsed or
					// logged.
					response.body().close();
				}
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure is logged only, so the counter stays as it was.
				Log.d("dq", "推送失败11");
			}
		});
	}
}
