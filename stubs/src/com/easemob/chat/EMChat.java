// Stand-in for the Easemob chat SDK: the SDK's entry point (initialisation and debug switch).
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The service keeps everything in memory in this process, so there is nothing to open here.
        EMLog.d("EMChat", "init " + context.getPackageName());
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }
}
