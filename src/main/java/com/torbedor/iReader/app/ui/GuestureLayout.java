package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;

/**
 * The frame of a screen that closes with a swipe from its edge: a drag that starts within the edge
 * moves the content along, and one past a third of the width finishes the activity. Inner
 * scrollers switch the gesture off for all frames while they scroll (setGestureEnabled).
 */
public class GuestureLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private static boolean gestureEnabled = true;
    private boolean enabled = true;
    private int edge = EDGE_LEFT;
    private float downX;
    private boolean dragging;

    public GuestureLayout(Context context) {
        super(context);
    }

    public GuestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /** The edge a closing swipe starts from: EDGE_LEFT or EDGE_RIGHT. */
    public void setEdge(int edge) {
        this.edge = edge;
    }

    /** Moves the content out and finishes the activity. */
    public void scrollToFinish() {
        setTranslationX(edge == EDGE_LEFT ? getWidth() : -getWidth());
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            int size = Util.dipToPixel(getContext(), 20);
            dragging = enabled && gestureEnabled && (edge == EDGE_LEFT ? downX <= size : downX >= getWidth() - size);
        }
        return dragging && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging)
            return super.onTouchEvent(ev);
        float dx = ev.getX() + getTranslationX() - downX;
        float moved = edge == EDGE_LEFT ? Math.max(0, dx) : Math.min(0, dx);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationX(moved);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(moved) > getWidth() / 3f)
                    scrollToFinish();
                else
                    setTranslationX(0);
                break;
        }
        return true;
    }
}
