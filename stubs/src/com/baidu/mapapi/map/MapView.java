// Stand-in for the Baidu map SDK: a plain View that draws the map's overlays around its centre (no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MapView extends View {

    private static final int BACKGROUND = 0xFFF2EFE9;

    private final BaiduMap map;
    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to resume, pause or release: this stand-in loads no tiles. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            // The loaded callback fires on the first frame after attaching, with nothing loaded,
            // whereas the SDK calls it once the map has loaded.
            post(new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                    map.onLoaded();
                }
            });
        }
    }

    /** Web Mercator projection around the status target; 256 dp span the world at zoom 0. */
    PointF toScreen(LatLng p) {
        MapStatus status = map.status;
        double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
        double x = getWidth() / 2.0 + (p.longitude - status.target.longitude) / 360.0 * world;
        double y = getHeight() / 2.0 - (mercator(p.latitude) - mercator(status.target.latitude)) / (2 * Math.PI) * world;
        return new PointF((float) x, (float) y);
    }

    private static double mercator(double latitude) {
        double lat = Math.max(-85, Math.min(85, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour stands in for the SDK's map tiles, so only overlays appear on it.
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : new ArrayList<Overlay>(map.overlays)) {
            overlay.bounds = overlay.options.draw(this, canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
