package com.torbedor.iReader.PDF.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.MenuWindow;

/**
 * Each minute the open menu shows the new time.
 */
class TimeTickReceiver extends BroadcastReceiver {
    private final ActivityPDF activity;

    TimeTickReceiver(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AbsWindow window = activity.getWindowControl().getTopWindow();
        if (window instanceof MenuWindow)
            ((MenuWindow) window).refresh();
    }
}
