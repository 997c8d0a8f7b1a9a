package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import event.OnEventListener;

/**
 * The reader's static facade over its Application: strings and resources, toasts, dialogs and
 * progress, the current activity and its handler, messages and events, exit. Set up by
 * IreaderApplication.onCreate().
 */
public class APP {

    /** Nothing in the reader names a value yet; MainBaseActivity hands the type on to its Presenter. */
    public enum EventType {
    }

    public static Activity activityToFinish;
    public static Handler currentHandler;
    public static boolean isExiting;
    public static boolean forceLock;
    public static boolean lockPending;
    public static boolean isForeground;
    public static int activityEnterCount;

    private static Context appContext;
    private static Activity currentActivity;
    private static ProgressDialog progressDialog;
    private static AlertDialog dialog;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        isExiting = forceLock = lockPending = false;
        currentActivity = activityToFinish = null;
        currentHandler = null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appContext.getResources();
    }

    public static String getString(int resId) {
        return appContext.getResources().getString(resId);
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void onActivityEnter() {
        activityEnterCount++;
    }

    /** Skins are on once a skin folder exists (skins are packages under PATH.getSkinDir()). */
    public static boolean isSkinEnabled() {
        return new File(PATH.getSkinDir()).isDirectory();
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

    /** A dialog with OK and cancel; the listener gets which = 1 for OK, 0 for cancel, and data. */
    public static void showDialog(String title, String message, OnEventListener listener, Object data) {
        showButtonDialog(title, message, 0, listener, data);
    }

    /**
     * buttonsRes is an array of button labels, positive first (0 for OK and cancel); the listener
     * gets the button's index from the right: 1 for the first, 0 for the second, 2 for a third.
     */
    public static void showButtonDialog(String title, String message, int buttonsRes, final OnEventListener listener,
                                        final Object data) {
        Activity activity = currentActivity;
        if (activity == null || activity.isFinishing())
            return;
        dismissDialog();
        String[] buttons = buttonsRes != 0 ? activity.getResources().getStringArray(buttonsRes)
                : new String[] {activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel)};
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                int index = which == DialogInterface.BUTTON_POSITIVE ? 1
                        : which == DialogInterface.BUTTON_NEGATIVE ? 0 : 2;
                if (listener != null)
                    listener.onEvent(index, data, null, 0);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttons[0], click);
        if (buttons.length > 1)
            builder.setNegativeButton(buttons[1], click);
        if (buttons.length > 2)
            builder.setNeutralButton(buttons[2], click);
        dialog = builder.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    public static void showProgressDialog(String message) {
        Activity activity = currentActivity;
        if (activity == null || activity.isFinishing())
            return;
        hideProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, message, true, true);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void sendMessage(int what, Object obj) {
        if (currentHandler != null)
            currentHandler.sendMessage(Message.obtain(currentHandler, what, obj));
    }

    public static void sendEmptyMessage(int what) {
        if (currentHandler != null)
            currentHandler.sendEmptyMessage(what);
    }

    /** Sends what with two int values to the current activity's handler. */
    public static void notifyEvent(int what, int arg1, int arg2) {
        if (currentHandler != null)
            currentHandler.sendMessage(Message.obtain(currentHandler, what, arg1, arg2));
    }

    /** Closes the current reader screen and marks the reader as exiting. */
    public static void exitApp() {
        isExiting = true;
        hideProgressDialog();
        dismissDialog();
        if (currentActivity != null)
            currentActivity.finish();
        currentActivity = null;
    }

    /** The shared preferences mode of the reader's settings files. */
    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    /** The string resource called name, or def when there is none. */
    public static String getStringByName(String name, String def) {
        int id = name == null ? 0 : appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        return id == 0 ? def : appContext.getString(id);
    }

    /** A progress dialog the user may cancel (back), telling listener. */
    public static void showProgressDialog(String message, android.content.DialogInterface.OnCancelListener listener, Object data) {
        showProgressDialog(message);
        if (progressDialog != null)
            progressDialog.setOnCancelListener(listener);
    }

    /** A message with one OK button. */
    public static void showMessageDialog(String title, String message, OnEventListener listener, Object data) {
        showButtonDialog(title, message, com.nortetec.smagazine.R.array.reader_ok_button, listener, data);
    }

    /** The reader's current theme, as the config names it. */
    public static final ThemeManager themeManager = new ThemeManager();

    public static class ThemeManager {
        /** The current theme's name; "" is the default theme. */
        public String theme = "";

        public void setTheme(String theme) {
            this.theme = theme == null ? "" : theme;
        }
    }

    /**
     * showDialog for a dialog.DialogEventListener, which reads (which, Boolean confirmed, data, 0)
     * as the About screen does.
     */
    public static void showDialog(String title, String message, final dialog.DialogEventListener listener,
                                  final Object data) {
        showDialog(title, message, new OnEventListener() {
            public void onEvent(int which, Object data1, Object data2, int data3) {
                listener.onEvent(which, Boolean.valueOf(which == 1), data, 0);
            }
        }, data);
    }

    /** Sets a list's scroll listener (the reader's covers are drawn in place, so there is no loading to pause). */
    public static void setPauseOnScrollListener(android.widget.AbsListView listView, android.widget.AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }

    /** Cancelling a progress dialog shown with showProgressDialog(message, listener, tag) calls onCancel(tag). */
    public interface CancelListener {
        void onCancel(Object tag);
    }

    public static void showProgressDialog(String message, final CancelListener listener, final Object tag) {
        showProgressDialog(message);
        if (progressDialog != null && listener != null)
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface d) {
                    listener.onCancel(tag);
                }
            });
    }

    /** Sends what with arg1 and arg2 to the current activity's handler. */
    public static void sendMessage(int what, int arg1, int arg2) {
        notifyEvent(what, arg1, arg2);
    }

    public static void sendMessageDelay(Message msg, long delayMillis) {
        if (currentHandler != null) {
            msg.setTarget(currentHandler);
            currentHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public static void sendMessageDelay(int what, Object obj, long delayMillis) {
        if (currentHandler != null)
            currentHandler.sendMessageDelayed(Message.obtain(currentHandler, what, obj), delayMillis);
    }

    public static void removeMessage(int what) {
        if (currentHandler != null)
            currentHandler.removeMessages(what);
    }

    /** showDialog without a title. */
    public static void showDialog(String message, OnEventListener listener, Object data) {
        showDialog(null, message, listener, data);
    }
}
