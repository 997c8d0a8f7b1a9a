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

    /** This device's maker and model, which name it where notes are edited. */
    public static final String prefix = Build.MANUFACTURER;
    public static final String suffix = Build.MODEL;

    /** The screen sizes the shelf's theme lists are made for. */
    public enum ScreenInch { THREE, SEVEN, TEN }

    public static int getDisplayWidth() {
        return APP.getAppResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return APP.getAppResources().getDisplayMetrics().heightPixels;
    }

    /** From the screen's diagonal: 10 inches and up TEN, 7 and up SEVEN, else THREE. */
    public static ScreenInch getScreenInch() {
        android.util.DisplayMetrics dm = APP.getAppResources().getDisplayMetrics();
        double inches = Math.hypot(dm.widthPixels / (double) dm.xdpi, dm.heightPixels / (double) dm.ydpi);
        return inches >= 10 ? ScreenInch.TEN : inches >= 7 ? ScreenInch.SEVEN : ScreenInch.THREE;
    }

    /** The active network's type (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static int getNetType(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
