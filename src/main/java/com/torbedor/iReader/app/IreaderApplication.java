package com.torbedor.iReader.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordavex.mixobserver.MixPlayerApplication;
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
    }

    public void onUserPresent() {
    }
}
