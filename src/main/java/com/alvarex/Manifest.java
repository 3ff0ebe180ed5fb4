/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.alvarex;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alvarex.permission.JPUSH_MESSAGE";
    }
}
