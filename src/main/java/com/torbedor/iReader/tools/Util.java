package com.torbedor.iReader.tools;

import android.content.Context;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reader's small helpers: dp to pixels, a shared date and its format for messages, and the
 * storage check with its toast.
 */
public class Util {

    /** A shared date that callers set before formatting it with dateFormat (UI thread only). */
    public static Date calendar = new Date();
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static int dipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets the view's visibility when it differs; a null view is left alone. */
    public static void updateViewVisibleState(android.view.View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** The image file suffix of a URL or path (".png", ".gif", ".webp"), ".jpg" for any other. */
    public static String getImageSuffix(String url) {
        String lower = url.toLowerCase(java.util.Locale.US);
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        for (String suffix : new String[] { ".png", ".gif", ".webp" }) {
            if (lower.endsWith(suffix)) {
                return suffix;
            }
        }
        return ".jpg";
    }

    /** Dims a picture for night reading: its colours at 40 percent. */
    public static android.graphics.ColorFilter getNightModeColorFilter() {
        return new android.graphics.PorterDuffColorFilter(0x99000000, android.graphics.PorterDuff.Mode.SRC_ATOP);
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

    /** The book's name as the shelf shows it: without the book-title marks and outer spaces. */
    public static String getClearBookName(String name) {
        return name == null ? "" : com.torbedor.iReader.app.PATH.getBookNameNoQuotation(name).trim();
    }

    /** The distance in pixels between two touch points. */
    public static int getDistance(android.graphics.Point from, android.graphics.Point to) {
        return (int) Math.hypot(to.x - from.x, to.y - from.y);
    }

    /** How much a move leans to the side: dx / dy (a level move gives the largest value). */
    public static float getAngle(android.graphics.Point from, android.graphics.Point to) {
        int dy = to.y - from.y;
        return dy == 0 ? Float.MAX_VALUE : (float) (to.x - from.x) / dy;
    }

    private static long lastClickTime;

    /** True for a second tap within half a second of the one before (a tap to ignore). */
    public static boolean inQuickClick() {
        long now = android.os.SystemClock.uptimeMillis();
        boolean quick = now - lastClickTime < 500;
        lastClickTime = now;
        return quick;
    }

    /** The system status bar's height in pixels. */
    public static int getStatusBarHeight() {
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Colours the text cursor of an edit box. */
    public static void setCursorColor(android.widget.EditText edit, int color) {
        android.graphics.drawable.Drawable cursor = edit.getTextCursorDrawable();
        if (cursor != null) {
            cursor.mutate().setTint(color);
            edit.setTextCursorDrawable(cursor);
        }
    }

    /** The height of the screen's window in pixels. */
    public static int getWindowHeight(android.app.Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Today's date, as yyyy-MM-dd. */
    public static String getCurrDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** path joined to base with one slash between them; an absolute URL path stays as it is. */
    public static String joinUrl(String base, String path) {
        if (path == null || path.length() == 0 || path.startsWith("http://") || path.startsWith("https://") || base == null)
            return path;
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    /** Copies the app's asset assetName to dir + fileName (dir ends with a separator); false when it fails. */
    public static boolean copy(Context context, String assetName, String dir, String fileName) {
        try {
            return FileUtil.writeFile(context.getAssets().open(assetName), dir + fileName);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** True, with a toast, when the storage cannot be used. */
    public static boolean toastSdcard() {
        if (StorageUtil.isSdcardAvailable())
            return false;
        APP.showToast(R.string.tip_sdcard_error);
        return true;
    }
}
