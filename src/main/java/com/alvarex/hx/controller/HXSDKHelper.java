package com.alvarex.hx.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvarex.BaseApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天的帮助类：保存聊天账号和密码（默认配置 sp），登录状态，退出，新消息通知
 */
public abstract class HXSDKHelper {
    private static final String PREF_HX_ID = "HXId";
    private static final String PREF_HX_PASSWORD = "HXPassword";

    private static HXSDKHelper me;
    private Context appContext;
    private HXNotifier notifier;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void onInit(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The context given to onInit, or the application's if onInit has not run (it runs only in the main process). */
    protected Context getContext() {
        return appContext != null ? appContext : BaseApplication.applicationContext;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public String getHXId() {
        return prefs().getString(PREF_HX_ID, null);
    }

    public void setHXId(String hxId) {
        prefs().edit().putString(PREF_HX_ID, hxId).commit();
    }

    public String getPassword() {
        return prefs().getString(PREF_HX_PASSWORD, null);
    }

    public void setPassword(String password) {
        prefs().edit().putString(PREF_HX_PASSWORD, password).commit();
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** Logs out of the chat service and forgets the password; there are no device tokens, so the flag changes nothing. */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        setPassword(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized HXNotifier getNotifier() {
        if (notifier == null) {
            notifier = new HXNotifier(getContext(), this);
        }
        return notifier;
    }

    /** The screen a tap on a new-message notification opens, or null for none. */
    protected abstract Intent getNotificationIntent();
}
