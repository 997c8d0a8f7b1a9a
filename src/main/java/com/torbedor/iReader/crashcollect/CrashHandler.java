package com.torbedor.iReader.crashcollect;

import android.util.Log;

/** The reader's crash log: a failure that the code caught but should not meet is written to the device log. */
public class CrashHandler {
    private static final String TAG = "CrashHandler";

    public static void throwNativeCrash(Throwable e) {
        Log.e(TAG, "caught failure", e);
    }
}
