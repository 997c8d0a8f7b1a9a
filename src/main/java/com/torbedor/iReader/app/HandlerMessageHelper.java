package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.lang.ref.WeakReference;

/**
 * The message handling a screen hands to a helper: the screen's messages go first to its own
 * callback (if any), then to the helper's handleMessage. mControler is the screen or fragment that
 * the helper works for (starts screens, shows views).
 */
public class HandlerMessageHelper {

    private final WeakReference<Activity> activity;
    private final Handler.Callback callback;
    protected WeakReference<Object> mControler;

    public HandlerMessageHelper(Activity activity, Handler.Callback callback, Object controler) {
        this.activity = new WeakReference<Activity>(activity);
        this.callback = callback;
        mControler = new WeakReference<Object>(controler);
    }

    /** true when the screen's callback has handled msg. */
    public boolean handleMessage(Message msg) {
        return callback != null && callback.handleMessage(msg);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public Activity getActivity() {
        return activity.get();
    }

    /** The screen's handler (a main-thread handler when the screen has none). */
    public Handler getHandler() {
        Activity a = getActivity();
        return a instanceof ActivityBase ? ((ActivityBase) a).getHandler() : new Handler(Looper.getMainLooper());
    }
}
