package com.torbedor.iReader.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * The screen's size in pixels, as the reader's panels and guides place themselves by it, and
 * whether it has a soft navigation bar.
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

    /** A soft navigation bar is shown when the device has neither a menu key nor a back key. */
    public static boolean hasNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
