/*
 * Base activity that loads the default SharedPreferences into sp and registers itself with
 * ActivityCollector for its whole lifetime, removing itself again in onDestroy.
 */
package com.alvarex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.system.ActivityCollector;

/**
 * 所有界面的基类：子类在 onCreate 之前即可使用默认配置 sp
 */
public class BaseActivity extends FragmentActivity {
	protected SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so code that runs inside super.onCreate already sees a
		// non-null sp.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
