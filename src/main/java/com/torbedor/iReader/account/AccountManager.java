package com.torbedor.iReader.account;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.Config_General;

/**
 * The reader's account: the signed-in user (kept in the reader's preferences) and the general
 * config.
 */
public class AccountManager {

    static final String KEY_USER_NAME = "ACCOUNT_USER_NAME";
    private static AccountManager instance;
    private Config_General config;
    private Context configContext;

    public static synchronized AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();
        return instance;
    }

    /** Loaded once per Application (a new Application, as in each test, reads its own). */
    public synchronized Config_General getConfig() {
        if (config == null || configContext != APP.getAppContext()) {
            config = Config_General.load();
            configContext = APP.getAppContext();
        }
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

    /** Set while the About screen's backup of the reader's database runs. */
    public boolean isBackingUp;

    static final String KEY_NICK_NAME = "ACCOUNT_NICK_NAME";
    static final String KEY_AVATAR_URL = "ACCOUNT_AVATAR_URL";

    /** The signed-in user's nickname ("" when none is set). */
    public String getNickName() {
        return SPHelper.getInstance().getString(KEY_NICK_NAME, "");
    }

    /** The address of the signed-in user's picture ("" when none is set). */
    public String getAvatarUrl() {
        return SPHelper.getInstance().getString(KEY_AVATAR_URL, "");
    }
}
