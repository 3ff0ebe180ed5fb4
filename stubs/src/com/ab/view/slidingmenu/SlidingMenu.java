// Stand-in for andbase's SlidingMenu: wraps the window content; showMenu slides it right to uncover the menu behind.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_WINDOW = 0;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private View content;
    private boolean menuShowing;
    private int behindOffset;
    private int mode;
    /**
     * The touch mode is stored but never read, so the content cannot be dragged open as in the
     * library; only showMenu, showContent and a tap on the uncovered strip move it.
     */
    private int touchModeAbove;
    /**
     * Shadow width, both shadow drawables and the fade degree are stored but never drawn, unlike
     * the library, which paints a shadow and fades the menu while it slides.
     */
    private int shadowWidth;
    private int shadowDrawable;
    private int secondaryShadowDrawable;
    private float fadeDegree;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Activity activity) {
        super(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = resId;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    /** Moves the decor view's child (the whole window content) into this view. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_WINDOW) {
            // Only SLIDING_WINDOW is accepted here; the library also takes SLIDING_CONTENT, which
            // this stub rejects with an exception.
            throw new IllegalArgumentException("only SLIDING_WINDOW is supported");
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0);
    }

    /** The menu goes behind the content (first child), so findViewById looks in it first. */
    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        // The content jumps straight to its open or closed place, with none of the library's slide
        // animation.
        slideContent();
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        slideContent();
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    private int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    private void slideContent() {
        if (content != null) {
            content.setTranslationX(menuShowing ? menuWidth() : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
            menu.getLayoutParams().width = Math.max(0, width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        slideContent();
    }

    /** While the menu shows, a tap on the uncovered strip of content closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return menuShowing && ev.getX() >= menuWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return menuShowing;
    }
}
