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

    /** Copies the app's asset assetName to dir + fileName (dir ends with a separator); false when it fails. */
    public static boolean copy(Context context, String assetName, String dir, String fileName) {
        try {
            return FileUtil.writeFile(context.getAssets().open(assetName), dir + fileName);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
