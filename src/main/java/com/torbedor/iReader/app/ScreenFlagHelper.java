package com.torbedor.iReader.app;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.app.ui.WindowFlagState;

/**
 * Full screen for the reading screens: hides and shows the status and navigation bars and puts
 * the earlier state back.
 */
public class ScreenFlagHelper {
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /** Hides the bars; returns the state before. */
    public static WindowFlagState enterFullScreen(Activity activity) {
        WindowFlagState state = new WindowFlagState(activity.getWindow());
        activity.getWindow().getDecorView().setSystemUiVisibility(HIDDEN);
        return state;
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void showSystemUi(Activity activity) {
        exitFullScreen(activity);
    }

    /** The menu shows with the navigation bar. */
    public static void prepareForMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Puts back the saved flags and bars; withBars also shows the bars. */
    public static void restore(WindowFlagState state, boolean withBars) {
        if (state == null)
            return;
        WindowManager.LayoutParams lp = state.window.getAttributes();
        lp.flags = state.flags;
        state.window.setAttributes(lp);
        state.window.getDecorView().setSystemUiVisibility(withBars ? View.SYSTEM_UI_FLAG_VISIBLE : state.systemUiVisibility);
    }
}
