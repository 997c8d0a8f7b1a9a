package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CloseListener;

/** The window's close button closes it. */
class CloseListenerImpl implements CloseListener {
    private final ActivityOnline activity;

    CloseListenerImpl(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClose() {
        if (activity.commonWindow != null)
            BookCityWindowManager.getInstance().hideWindow(2, activity.commonWindow);
    }
}
