package com.torbedor.iReader.online.ui;

import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowActionListener;

/** A window that has closed leaves the screen's views. */
class WindowActionListenerImpl implements WindowActionListener {
    private final ActivityOnline activity;

    WindowActionListenerImpl(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onAction(int action) {
        if (action == ACTION_CLOSE && activity.commonWindow != null
                && activity.commonWindow.getParent() instanceof ViewGroup) {
            ((ViewGroup) activity.commonWindow.getParent()).removeView(activity.commonWindow);
        }
    }
}
