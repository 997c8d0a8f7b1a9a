package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.Config.Config_General;

/**
 * The reader's account: the signed-in user (kept in the reader's preferences) and the general
 * config.
 */
public class AccountManager {

    static final String KEY_USER_NAME = "ACCOUNT_USER_NAME";
    private static AccountManager instance;
    private Config_General config;

    public static synchronized AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    public synchronized Config_General getConfig() {
        if (config == null)
            config = Config_General.load();
        return config;
    }

    /** The signed-in user's name, or "" when nobody is signed in. */
    public String getUserName() {
        return SPHelper.getInstance().getString(KEY_USER_NAME, "");
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserName());
    }

    /** Called on sign-in with the user's name, and with "" or null on sign-out. */
    public void setUserName(String userName) {
        SPHelper.getInstance().setString(KEY_USER_NAME, userName == null ? "" : userName);
    }
}
