/*
 * Shows the welcome layout fading in over two seconds and, when the fade ends, opens either the
 * main screen or login depending on stored preferences. Before opening the main screen it rebuilds
 * Urls.COMMON_PARAMS from the saved school, token, user name and role. JPush is notified on resume
 * and pause.
 */
package com.alvarex.start;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.alvarex.R;
import com.alvarex.ZhongXiaoXueMainActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;

/**
 * 初始欢迎界面Activity
 * 
 */
public class WelcomActivity extends Activity {
	private static final String TAG = "WelcomActivity";

	SharedPreferences sharedPreferences;
	boolean isAppGuided;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(WelcomActivity.this);
		View view = View.inflate(this, R.layout.welcom_layout, null);
		setContentView(view);
	    
	    // Defaults to true, so a missing key counts as guided.
	    isAppGuided = sharedPreferences.getBoolean("isAppGuided", true);
	    Log.i(TAG, "开启欢迎界面");
	   

		// 添加渐变动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {// 页面跳转
				if (isAppGuided) {
					// When loginOut is stored as true, the saved session is reused and login is
					// skipped. Keys that are absent reach UrlDecryption.MY as null.
					if (sharedPreferences.getBoolean("loginOut", false)) {
						Urls.COMMON_PARAMS = "?schoolId="+UrlDecryption.MY(sharedPreferences.getString("schoolID", null))
								+ "&token="+UrlDecryption.MY(sharedPreferences.getString("token", null)) 
								+ "&username="+UrlDecryption.MY(sharedPreferences.getString("userName",null))
								+ "&role="+UrlDecryption.MY(sharedPreferences.getString("role",null))
								+ "&PlatformType="+UrlDecryption.MY("1");
						startActivity(new Intent(WelcomActivity.this,ZhongXiaoXueMainActivity.class));
						finish();
					} else {
						startActivity(new Intent(WelcomActivity.this,LoginActivity.class));
						finish();
					}
				} else {
					startActivity(new Intent(WelcomActivity.this,LoginActivity.class));
					finish();
				}
			}
		});
	}

	/**
	 * 跳转页面的方法
	 */
	private void redirectTo() {
		startActivity(new Intent(WelcomActivity.this, PriveViedActivity.class));
		this.finish();
		// The flag is written after finish(); finish only schedules teardown, so the commit still
		// runs.
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("isAppGuided", true);
		edit.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
