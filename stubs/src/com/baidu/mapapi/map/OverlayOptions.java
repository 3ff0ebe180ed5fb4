// Stand-in for the Baidu map SDK: what an overlay looks like; each kind draws itself on the MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class OverlayOptions {

    Overlay createOverlay() {
        return new Overlay(this);
    }

    /** Draws on the map view's canvas and answers the screen area covered, or null. */
    abstract Rect draw(MapView view, Canvas canvas);
}
