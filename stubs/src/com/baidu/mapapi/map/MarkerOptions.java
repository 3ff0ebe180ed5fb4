// Stand-in for the Baidu map SDK: a marker at a point, drawn with its icon (or a dot without one).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(this);
    }

    @Override
    Rect draw(MapView view, Canvas canvas) {
        // A marker with no position, or with no drawable icon (the red dot below), is still
        // accepted here, while the Baidu SDK refuses to add a marker without a position or an
        // icon.
        if (position == null) {
            return null;
        }
        PointF p = view.toScreen(position);
        Drawable d = null;
        if (icon != null) {
            d = view.getResources().getDrawable(icon.resId);
        }
        Rect r;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // The icon stands on the point: bottom centre.
            r = new Rect((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
            d.setBounds(r);
            d.draw(canvas);
        } else {
            float radius = 8 * view.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, radius, paint);
            r = new Rect((int) (p.x - radius), (int) (p.y - radius), (int) (p.x + radius), (int) (p.y + radius));
        }
        return r;
    }
}
