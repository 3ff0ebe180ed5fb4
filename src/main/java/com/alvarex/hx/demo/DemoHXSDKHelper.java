/*
 * Keeps a newest-first list of the activities that register through pushActivity and leave through
 * popActivity, so that tapping a new-message notification reopens the activity at the front of
 * that list, or the app's launcher screen when the list is empty. On init it also registers a
 * receiver for the chat service's incoming-call broadcast.
 */
package com.alvarex.hx.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvarex.hx.controller.HXSDKHelper;
import com.alvarex.hx.receiver.CallReceiver;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信帮助类：记录前台界面，点击新消息通知时回到最上面的界面；接收来电广播
 */
public class DemoHXSDKHelper extends HXSDKHelper {
    /**
     * Index 0 is the most recently pushed activity and is the one a notification tap reopens.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();

    /** Also registers the receiver of the chat service's incoming-call broadcast (onInit runs once, in the main process). */
    @Override
    public void onInit(Context context) {
        super.onInit(context);
        getContext().registerReceiver(new CallReceiver(),
                new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
    }

    public void pushActivity(Activity activity) {
        // An activity already in the list keeps its place, so pushing it again does not move it to
        // the front.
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
        // No activity is tracked, so the package's launch intent is used instead; it can be null
        // if the package has no launcher activity.
        return getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
    }
}
