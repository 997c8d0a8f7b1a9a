package com.torbedor.iReader.tools;

import android.app.Activity;

/**
 * The reader's screen transitions.
 */
public class ActivityAnimUtil {

    /** Plays enterAnim and exitAnim for the screen change that the activity just started or ended. */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /** Names the view for the screen transitions that move it to the next screen. */
    public static void setViewTag(android.view.View view, String tag) {
        view.setTransitionName(tag);
    }

    private static long lastClickTime;

    /** True for a tap within interval ms of the one before (a tap to ignore). */
    public static boolean isFastClick(long interval) {
        long now = android.os.SystemClock.uptimeMillis();
        boolean fast = now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    /** How far the activity's content starts below the top of the screen (the status bar, if shown). */
    public static int getTopOffset(Activity activity) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
