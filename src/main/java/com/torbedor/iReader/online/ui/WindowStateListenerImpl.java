package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowStateListener;

/** A closed window is forgotten: back goes to the store page again. */
class WindowStateListenerImpl implements WindowStateListener {
    private final ActivityOnline activity;

    WindowStateListenerImpl(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onStateChanged(int action) {
        if (action == ACTION_CLOSE) {
            activity.commonWindow = null;
            activity.windowWebView = null;
        }
    }
}
