/*
 * A ListView that tells a ScrollBoundaryListener when the user drags past the top or bottom edge.
 * onTouchEvent records where the current gesture started and where the finger last was.
 * onOverScrolled reads that pair when the scroll offset alone cannot tell the direction. With no
 * listener set, over-scroll goes straight to the platform. The view also carries a separate extra
 * tag and can report whether its last visible row reaches the bottom edge.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SearchListView extends ListView {
    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static interface ScrollBoundaryListener {
        void onScrollToTop();

        void onScrollToBottom();
    }

    private ScrollBoundaryListener scrollListener = null;

    public void setScrollListener(ScrollBoundaryListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Y of the gesture's ACTION_DOWN and of its latest MOVE or UP, in this view's coordinates;
     * onOverScrolled subtracts them to tell which way the finger went.
     */
    private float downY = 0;
    private float upY = 0;
    private boolean touchFlag = false;
    /**
     * Kept apart from View.setTag, so callers can attach an object without touching the view's own
     * tag.
     */
    private Object tag = null;

    public void setExtraTag(Object tag) {
        this.tag = tag;
    }

    public Object getExtraTag() {
        return this.tag;
    }

    /**
     * Compares the bottom of the last attached child with the measured height, so a list with no
     * children gives false. A row that is cut off by the edge also counts, since its bottom is
     * beyond the height.
     */
    public boolean isAtBottom() {
        boolean isbottom = false;
        int childCount = getChildCount();
        if (childCount != 0) {
            View lastChidView = getChildAt(childCount - 1);
            int lastChildBottom = lastChidView.getBottom();
            int sInViewSize = getMeasuredHeight();
            if (lastChildBottom >= sInViewSize)
                isbottom = true;

        }
        return isbottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();

                break;

            case MotionEvent.ACTION_UP:

                Log.e("test scroll", "ACTION_UP: ");

                upY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                upY = ev.getY();

                break;

        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (this.scrollListener == null) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        } else {
            // A positive offset means the content was pushed past its end and a negative one past
            // its start; zero leaves only the drag direction to decide.
            if (scrollY > 0) {
                scrollListener.onScrollToBottom();
            } else if (scrollY < 0) {
                scrollListener.onScrollToTop();
            } else if (scrollY == 0) {
                // Example: down at 300 and finger now at 420 gives dx = 120, so the finger moved
                // down and the top is reported; 420 to 300 gives -120 and the bottom. With dx = 0
                // nothing is reported.
                float dx = upY - downY;
                if (dx > 0) {
                    //向下滑动到顶了
                    scrollListener.onScrollToTop();
                } else if (dx < 0) {
                    scrollListener.onScrollToBottom();
                }
            }
            // The listener is notified first, then the normal over-scroll handling still runs.
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
