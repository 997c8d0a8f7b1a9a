package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The reader's build values and the device's network type.
 */
public class Device {

    public static final String DEFAULT_CHANNEL = "1000";
    public static final String CHANNEL_ID = DEFAULT_CHANNEL;
    public static final int APP_UPDATE_VERSION = 1;

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 without a connected network. */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
