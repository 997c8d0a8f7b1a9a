package com.torbedor.iReader.applock;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Geometry for LocusPassWordView: bitmap scaling, distances, angles and the touch hit test.
 */
public class LocusUtil {

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * The angle in degrees whose tangent is opposite / adjacent.
     */
    public static double angleOf(float opposite, float adjacent) {
        return Math.toDegrees(Math.atan2(opposite, adjacent));
    }

    public static boolean isInCircle(float centerX, float centerY, float radius, int x, int y) {
        return distance(centerX, centerY, x, y) < radius;
    }
}
