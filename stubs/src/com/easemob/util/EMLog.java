// Stand-in for the Easemob chat SDK: debug logging, written only while the SDK's debug mode is on.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static boolean debugMode = false;

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
