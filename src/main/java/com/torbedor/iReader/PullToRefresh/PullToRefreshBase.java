package com.torbedor.iReader.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a refreshable view (a web view); pulling it down from its top by more than a fifth of
 * this view's height tells the refresh listener.
 */
public class PullToRefreshBase extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View refreshableView;
    private OnRefreshListener listener;
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshableView(View view) {
        refreshableView = view;
        if (view.getParent() == null)
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            downY = refreshableView != null && refreshableView.getScrollY() == 0 ? event.getY() : -1;
        else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            if (event.getY() - downY > getHeight() / 5f && listener != null)
                listener.onRefresh();
            downY = -1;
        }
        return super.dispatchTouchEvent(event);
    }
}
