package com.torbedor.iReader.app;

import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The device's brand, channel, immersive support and the last network type seen.
 */
public class DeviceInfo {

    public static final String brand = Build.BRAND;
    static final String KEY_NET_TYPE = "DEVICE_NET_TYPE";
    static final String KEY_NET_TYPE_TIME = "DEVICE_NET_TYPE_TIME";

    public static String getChannel() {
        return Device.CHANNEL_ID;
    }

    /** Immersive (hidden bars, sticky) mode exists from Android 4.4. */
    public static boolean isImmersiveSupported(Context context) {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static int getSavedNetworkType(Context context) {
        return SPHelper.getInstance().getInt(KEY_NET_TYPE, -1);
    }

    public static void saveNetworkType(int type) {
        SPHelper.getInstance().setInt(KEY_NET_TYPE, type);
    }

    /** Keeps when the network type was last seen to change. */
    public static void recordNetworkType(Context context) {
        SPHelper.getInstance().setString(KEY_NET_TYPE_TIME, String.valueOf(System.currentTimeMillis()));
    }

    /** The screen's width in pixels. */
    public static int getWidth() {
        return APP.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}
