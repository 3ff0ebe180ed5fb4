// Stand-in for the Baidu map SDK: start-up call; there is nothing to start and no key is checked.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
