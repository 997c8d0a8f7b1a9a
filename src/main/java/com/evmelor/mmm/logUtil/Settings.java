/*
 * Keeps logging settings (a security level from 0 to 3, a data log server URL, a channel id and a
 * user id) in the private "settings" preferences file, with each value copied into a static field.
 * A context must first be supplied through self or the constructor. Without one, the static
 * getters return fallback values and the setters do nothing. The getters read the preferences on
 * every call, except for the security level, which is cached once it holds a value from 0 to 3.
 * setSecurityLevel also raises a change flag whenever the new level differs from the current one.
 */
package com.evmelor.mmm.logUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Settings {
    /**
     * Both the instance and the context are static, so every Settings object and every static
     * getter shares them.
     */
    private static Settings mInstance;
    private static Context mContext;
    // Out-of-range value marks the level as not yet loaded from preferences
    private static int mSecurityLevel = Integer.MIN_VALUE;
    private static String mDataLogServer = "";
    private static String mChannelId = "";
    private static String mUserId = "";

    public static final int SECURITY_LEVEL_ALL_ALLOWED = 0;
    public static final int SECURITY_LEVEL_PARTIAL_DEVICE_INFO_ALLOWED = 1;
    public static final int SECURITY_LEVEL_MESSAGE_ALLOWED = 2;
    public static final int SECURITY_LEVEL_NONE_ALLOWED = 3;

    public static final String PREF_SECURITY_LEVEL = "security_level";
    public static final String PREF_SECURITY_LEVEL_CHANGE = "security_level_change";
    /**
     * Stored values are looked up by this exact key string, so changing it would hide URLs saved
     * earlier.
     */
    public static final String PREF_DATALOG_SERVER_URL = "datalog_server_rul";
    public static final String PREF_DATALOG_CHANNEL_ID = "channel_id";
    public static final String PREF_DATALOG_USER_ID = "user_id";
    public static final String NETWORK_TIPS_STATUS_WIFI = "network_tips_status_wifi";

    /**
     * Each construction replaces the shared context, so the static methods read through whichever
     * context was passed last.
     */
    public Settings(Context ctx) {
        mContext = ctx;
    }

    /**
     * Only the first call creates the instance. Later calls return that same instance and ignore
     * their context argument.
     */
    public static Settings self(Context context) {
        if(mInstance == null) {
            mInstance = new Settings(context);
            mContext = context;
        }
        return mInstance;
    }

    public static int getSecurityLevel() {
        if (mContext == null){
            return SECURITY_LEVEL_ALL_ALLOWED;
        } else {
            // Setters only store values from 0 to 3, so a cached in-range level skips the read.
            // The initial MIN_VALUE forces one load, which gives 0 when the key is absent.
            if (mSecurityLevel > SECURITY_LEVEL_NONE_ALLOWED || mSecurityLevel < SECURITY_LEVEL_ALL_ALLOWED) {
                // Every method here uses the same "settings" file.
                SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
                mSecurityLevel = setting.getInt(PREF_SECURITY_LEVEL, SECURITY_LEVEL_ALL_ALLOWED);
            }
        }

        return mSecurityLevel;
    }

    public void setSecurityLevel(int level) {
        if (mContext != null) {
            // The old level is read before the new one is written, so the change flag captures the
            // transition. This class only ever sets the flag to true.
            int oldLevel = getSecurityLevel();
            if (oldLevel != level) {
                SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = setting.edit();
                editor.putBoolean(PREF_SECURITY_LEVEL_CHANGE, true);
                editor.commit();
            }

            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            // Out-of-range input is stored as 0. For example, 7 or -1 both persist
            // SECURITY_LEVEL_ALL_ALLOWED.
            if (level > SECURITY_LEVEL_NONE_ALLOWED || level < SECURITY_LEVEL_ALL_ALLOWED){
                mSecurityLevel = SECURITY_LEVEL_ALL_ALLOWED;
            } else {
                mSecurityLevel = level;
            }
            editor.putInt(PREF_SECURITY_LEVEL, mSecurityLevel);
            editor.commit();
        }
    }

    public static boolean getSecurityLevelChange() {
        if (mContext != null) {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            return setting.getBoolean(PREF_SECURITY_LEVEL_CHANGE, false);
        }

        return false;
    }

    public static boolean isSecurityLevelHigh() {
        // Stored levels stay within 0 to 3, so this >= check and the <= check in
        // isSecurityLevelLow match only the two extreme levels.
        return getSecurityLevel() >= SECURITY_LEVEL_NONE_ALLOWED;
    }

    public static boolean isSecurityLevelMedium() {
        return getSecurityLevel() == SECURITY_LEVEL_PARTIAL_DEVICE_INFO_ALLOWED;
    }

    public static boolean isSecurityLevelCommon() {
        return getSecurityLevel() == SECURITY_LEVEL_MESSAGE_ALLOWED;
    }

    public static boolean isSecurityLevelLow() {
        return getSecurityLevel() <= SECURITY_LEVEL_ALL_ALLOWED;
    }

    public static String getDataLogServerUrl() {
        if (mContext == null){
            mDataLogServer = "";
        } else {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // The fallback is "-" when the key is missing but "" when there is no context.
            // getChannelId follows the same pattern.
            mDataLogServer = setting.getString(PREF_DATALOG_SERVER_URL, "-");
        }
        return mDataLogServer;
    }

    public void setDataLogServer(String logServerUrl) {
        // TextUtils.isEmpty is true for both null and "", so neither can overwrite a stored URL.
        if (mContext != null && !TextUtils.isEmpty(logServerUrl)) {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            mDataLogServer = logServerUrl;
            editor.putString(PREF_DATALOG_SERVER_URL, mDataLogServer);
            editor.commit();
        }
    }

    public static String getChannelId() {
        if (mContext == null){
            mChannelId = "";
        } else {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            mChannelId = setting.getString(PREF_DATALOG_CHANNEL_ID, "-");
        }
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        if (mContext != null && !TextUtils.isEmpty(channelId)) {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            mChannelId = channelId;
            editor.putString(PREF_DATALOG_CHANNEL_ID, channelId);
            editor.commit();
        }
    }

    public static String getUserId() {
        if (mContext == null){
            // Unlike the other string getters, this one returns "-" both without a context and
            // when the key is missing.
            mUserId = "-";
        } else {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            mUserId = setting.getString(PREF_DATALOG_USER_ID, "-");
        }
        return mUserId;
    }

    public void setUserId(String userId) {
        if (mContext != null && !TextUtils.isEmpty(userId)) {
            SharedPreferences setting = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            mUserId = userId;
            editor.putString(PREF_DATALOG_USER_ID, userId);
            editor.commit();
        }
    }

    public static boolean getNetworkTipsStatusWifi(Context context){
        // This uses the caller's context instead of the shared one, so it works before self has
        // been called. It returns false when the key is absent.
        SharedPreferences setting = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return setting.getBoolean(NETWORK_TIPS_STATUS_WIFI, false);
    }
}
