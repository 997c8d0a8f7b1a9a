package com.torbedor.iReader.tools;

import android.content.Context;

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

    /** Stores value (String, boolean, int or float) under key in prefs. */
    public static void setSetting(android.content.SharedPreferences prefs, String key, Object value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            editor.putString(key, (String) value);
        editor.commit();
    }

    /** Pixels to inches, by the screen's horizontal density. */
    public static float pixelToIn(Context context, int pixel) {
        return pixel / context.getResources().getDisplayMetrics().xdpi;
    }

    /** path joined to base with one slash between them; an absolute URL path stays as it is. */
    public static String joinUrl(String base, String path) {
        if (path == null || path.length() == 0 || path.startsWith("http://") || path.startsWith("https://") || base == null)
            return path;
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
