// Stand-in for the Baidu map SDK: start-up call; keeps the application context, checks no key.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    static boolean isInitialized() {
        return appContext != null;
    }
}
