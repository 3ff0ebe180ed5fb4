// Stand-in for the Baidu map SDK: a text label centred on a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private String text;
    private LatLng position;
    private int bgColor = Color.TRANSPARENT;
    private int fontColor = Color.BLACK;
    private int fontSize = 12;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    Rect draw(MapView view, Canvas canvas) {
        // Missing text or position just skips drawing here, while the Baidu SDK refuses to add a
        // text overlay without both.
        if (position == null || text == null) {
            return null;
        }
        PointF p = view.toScreen(position);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        r.offsetTo((int) p.x - r.width() / 2, (int) p.y - r.height() / 2);
        r.inset(-4, -4);
        paint.setColor(bgColor);
        canvas.drawRect(r, paint);
        paint.setColor(fontColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, p.x, p.y - (paint.ascent() + paint.descent()) / 2, paint);
        return r;
    }
}
