package com.alvarex.hx.demo;

import android.app.Activity;
import android.content.Intent;

import com.alvarex.hx.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信帮助类：记录前台界面，点击新消息通知时回到最上面的界面
 */
public class DemoHXSDKHelper extends HXSDKHelper {
    private final List<Activity> activityList = new ArrayList<Activity>();

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    protected Intent getNotificationIntent() {
        if (!activityList.isEmpty()) {
            Intent intent = new Intent(getContext(), activityList.get(0).getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
        return getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
    }
}
