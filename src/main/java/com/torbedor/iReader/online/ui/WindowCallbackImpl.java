package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.bookCityWindow.WindowCallback;

/** A window's page hands back its result: the screen closes the window and tells the store page (message 10004). */
class WindowCallbackImpl implements WindowCallback {
    private final ActivityOnline activity;

    WindowCallbackImpl(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onCallback(boolean close, String data) {
        activity.handler.obtainMessage(10004, data).sendToTarget();
    }
}
