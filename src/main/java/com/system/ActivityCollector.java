/*
 * Static registry of activities: screens add and remove themselves, and finishAll finishes each
 * one that is still open, then empties the list.
 */
package com.system;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的界面，退出程序时全部关闭
 */
public class ActivityCollector {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Loops over a copy, so a removeActivity call during the loop cannot change the list being
		// walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
