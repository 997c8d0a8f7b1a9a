package com.torbedor.iReader.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.applock.ScreenFitlerReceiver;
import com.torbedor.iReader.read.Config.Config_General;
import com.torbedor.iReader.plugin.IreaderResource;

/**
 * The reader's Application. It joins the magazine app by extending MixPlayerApplication, whose
 * start runs first; APP, the reader's static facade, is set up from here.
 */
public class IreaderApplication extends MixPlayerApplication {

    private static IreaderApplication instance;

    /** The skin resources that every reader activity shares; rebuilt when the skin changes. */
    public IreaderResource skinResource;
    /** What was built from the current skin; dropped when the skin falls back to the default. */
    public Object cache;

    private Handler handler;

    public static IreaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        super.onCreate();
        APP.init(this);
        // screen-off can only be received by a receiver registered at run time
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new ScreenFitlerReceiver(), screenFilter);
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getContext() {
        return this;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void onEnterForeground() {
        APP.isForeground = true;
    }

    public void onEnterBackground() {
        APP.isForeground = false;
    }

    public void onScreenOff() {
        showAppLock();
    }

    public void onUserPresent() {
        showAppLock();
    }

    /**
     * Brings up the lock screen when the app lock is on and a pattern is set. It is asked for once
     * until it comes up (ActivityAppLock clears APP.lockPending).
     */
    private void showAppLock() {
        Config_General config = AccountManager.getInstance().getConfig();
        if (APP.lockPending || !config.appLock || TextUtils.isEmpty(config.password))
            return;
        APP.lockPending = true;
        startActivity(new Intent(this, ActivityAppLock.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
