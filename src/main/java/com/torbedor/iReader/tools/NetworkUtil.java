package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;

/** Whether the device has a connected network now. */
public class NetworkUtil {
    public static boolean isNetworkAvailable() {
        return DeviceInfo.getNetType(APP.getAppContext()) != -1;
    }
}
