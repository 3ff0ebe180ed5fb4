// Stand-in for the Baidu map SDK: version of this stand-in.
package com.baidu.mapapi;

public class VersionInfo {

    private static final String VERSION = "standin-1.0";

    public static String getApiVersion() {
        return VERSION;
    }
}
