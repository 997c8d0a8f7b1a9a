package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reader's small helpers: dp to pixels, and a shared date and its format for messages.
 */
public class Util {

    /** A shared date that callers set before formatting it with dateFormat (UI thread only). */
    public static Date calendar = new Date();
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static int dipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static long lastClickTime;

    /** True for a tap that comes within half a second of the one before (a repeat to ignore). */
    public static boolean inQuickClick() {
        long now = android.os.SystemClock.uptimeMillis();
        boolean quick = now - lastClickTime < 500;
        lastClickTime = now;
        return quick;
    }

    /** Colours an edit field's text cursor (a 2dp bar). */
    public static void setCursorColor(EditText edit, int color) {
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        cursor.setSize(dipToPixel(edit.getContext(), 2), (int) edit.getTextSize());
        edit.setTextCursorDrawable(cursor);
    }
}
