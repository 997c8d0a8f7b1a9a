package logging;

import android.util.Log;

/**
 * The reader's event log (the app-lock screens write "unlock", "reset_password", "forget_code"
 * and the pattern check): each line goes to the device log under the tag "LogWriter".
 */
public class LogWriter {
    private static final String TAG = "LogWriter";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** An event with its data, e.g. log("share", "{\"pos\":...}"). */
    public static void log(String event, String data) {
        Log.i(TAG, event + " " + data);
    }

    /** A user event, e.g. onEvent("bklistUP"). */
    public static void onEvent(String event) {
        Log.i(TAG, event);
    }

    /** A user event with its values, e.g. onEvent("bklistCollect", {tg=0}). */
    public static void onEvent(String event, java.util.Map<String, String> values) {
        Log.i(TAG, event + " " + values);
    }
}
