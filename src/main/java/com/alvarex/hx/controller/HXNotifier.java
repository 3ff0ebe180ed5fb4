/*
 * Posts a status-bar notification for an incoming chat message. The title is the sender's
 * nickname, or the account when the nickname is empty, and the body is the message text. On API 26
 * and above it creates the notification channel before building. Tapping opens the intent from
 * HXSDKHelper.getNotificationIntent when one exists. Every call uses the same fixed id, so each
 * new message replaces the previous notification instead of stacking.
 */
package com.alvarex.hx.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;

/**
 * 新消息通知：在通知栏显示发送人和消息内容
 */
public class HXNotifier {
    private static final String CHANNEL_ID = "hx_chat";
    private static final int NOTIFY_ID = 341;

    private final Context context;
    private final HXSDKHelper helper;

    /**
     * Package-private, so only code in the controller package can create it.
     */
    HXNotifier(Context context, HXSDKHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    public void onNewMsg(EMMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists with this id leaves it unchanged, so
            // repeating this on every message is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String who = TextUtils.isEmpty(message.getFromNick()) ? message.getFrom() : message.getFromNick();
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(who)
                .setContentText(message.getText())
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        Intent intent = helper.getNotificationIntent();
        if (intent != null) {
            // Without an intent, the notification has no tap action. FLAG_UPDATE_CURRENT refreshes
            // the extras of the existing pending intent with request code 0.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFY_ID, builder.build());
    }
}
