package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * The reader's log lines (Android log): log at info level, debug, error.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
