// Stand-in for the Android-PullToRefresh library (its AAR is not served here): the pull modes a list can take.
package com.handmark.pulltorefresh.library;

public class PullToRefreshBase {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }
}
