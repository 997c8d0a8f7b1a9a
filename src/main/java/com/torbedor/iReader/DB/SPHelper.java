package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The reader's key-value preferences (the "iReader" shared preferences).
 */
public class SPHelper {

    private static SPHelper instance;
    private SPHelper() {
    }

    public static synchronized SPHelper getInstance() {
        if (instance == null)
            instance = new SPHelper();
        return instance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("iReader", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /** Whether readers' ideas are shown in books (on unless switched off). */
    public boolean isIdeaSwitchOn() {
        return getBoolean("ideaSwitch", true);
    }
}
