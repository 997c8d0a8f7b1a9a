package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.Util;

/**
 * One store page: its title bar (with a red dot for news) above its web view.
 */
public class OnlineCoverView extends LinearLayout {
    private final OnlineTitleBar titleBar;
    private final ProgressWebView progressWebView;
    private final View dot;

    public OnlineCoverView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        FrameLayout bar = new FrameLayout(context);
        titleBar = new OnlineTitleBar(context);
        titleBar.setBackgroundResource(R.color.online_title_bar);
        bar.addView(titleBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.dipToPixel(context, 50)));
        dot = new View(context);
        dot.setBackgroundColor(Color.RED);
        int size = Util.dipToPixel(context, 8);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(size, size);
        dotParams.leftMargin = dotParams.topMargin = size;
        dot.setVisibility(GONE);
        bar.addView(dot, dotParams);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressWebView = new ProgressWebView(context);
        addView(progressWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public OnlineTitleBar getTitleBar() {
        return titleBar;
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    public void setDotVisibility(int visibility) {
        dot.setVisibility(visibility);
    }
}
