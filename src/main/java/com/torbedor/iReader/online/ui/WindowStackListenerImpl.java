package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.bookCityWindow.WindowStackListener;
import com.torbedor.iReader.bookshelf.ui.BookShelfMain;

/** While a window is open over the store, the shelf beside it does not slide. */
class WindowStackListenerImpl implements WindowStackListener {
    private final ActivityOnline activity;

    WindowStackListenerImpl(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onStackChanged(int size) {
        if (activity.getParent() != null)
            BookShelfMain.setTouchEnabled(size == 0);
    }
}
