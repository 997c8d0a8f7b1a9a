package com.torbedor.iReader.app.ui;

import android.view.Window;

/**
 * A screen's window flags and system UI visibility as they were before full screen, so they can
 * be put back.
 */
public class WindowFlagState {
    public final Window window;
    public final int flags;
    public final int systemUiVisibility;

    public WindowFlagState(Window window) {
        this.window = window;
        this.flags = window.getAttributes().flags;
        this.systemUiVisibility = window.getDecorView().getSystemUiVisibility();
    }
}
