package com.torbedor.iReader.app;

import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, as the reader's panels and guides place themselves by it.
 */
public class DeviceHelper {

    public static int getScreenWidth() {
        DisplayMetrics dm = APP.getAppResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = APP.getAppResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
