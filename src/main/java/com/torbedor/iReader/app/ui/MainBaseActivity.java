/*
 * Base activity group for the app's screens. On create and resume it registers itself as APP's
 * current activity, and it keeps a Presenter that receives forwarded events, tips and pause/resume
 * calls until onDestroy releases it. Start, restart, resume and stop toggle the screen filter
 * service, and start, resume and stop report foreground and background changes to the application
 * when state tracking is configured. Static helpers set window flags, orientation and soft-input
 * mode, and start activities with extras copied by value type. The class also measures and caches
 * the status and bottom bar heights into MenuLayout, checks storage before work, and serves skin
 * resources from getResources when a non-default skin is configured.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.plugin.IreaderResource;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

import event.EventDispatcher;
import event.OnEventListener;

public class MainBaseActivity extends ActivityGroup
{
    private boolean hasPendingWork = false;
    protected Object pendingData;
    /**
     * Published as APP.currentHandler in onResume; onDestroy drops any pending messages with codes
     * 3 and 4 from it.
     */
    public Handler handler = new MainHandler(this);
    protected Presenter presenter;
    /**
     * Passed to the storage dialogs raised by checkStorageAndNotify.
     */
    private OnEventListener dialogListener = new DialogListener(this);
    protected EventDispatcher dispatcher;
    /**
     * True from onStop until the next onStart; onDestroy also resets it to false.
     */
    protected boolean stopped;
    /**
     * Created on the first initApp call and reused after that; null before onCreate runs.
     */
    public WindowControl windowHelper;

    public Handler getHandler() {
        return handler;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    /**
     * Does nothing while presenter is null, that is before onCreate or after onDestroy.
     */
    public void forwardEvent(APP.EventType eventType, Object obj) {
        if (presenter != null)
            presenter.setEvent(eventType, obj);
    }

    public void addListener(OnEventListener listener, Object tag) {
        // The dispatcher is created on first use, so isDispatcherBusy reports false until a
        // listener has been added.
        if (dispatcher == null)
            dispatcher = new EventDispatcher();
        dispatcher.setTag(tag);
        dispatcher.setListener(listener);
    }

    public Handler getUiHandler() {
        return handler;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void onAttachedToWindow() {
        // A screen queued for finishing is closed only once this window is attached; clearing the
        // field keeps it from being finished twice.
        if (APP.activityToFinish != null) {
            APP.activityToFinish.finish();
            APP.activityToFinish = null;
        }
        super.onAttachedToWindow();
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * Runs from both onCreate and onResume, so APP always points at the activity that came to the
     * front most recently.
     */
    private void initApp() {
        APP.setCurrentActivity(this);
        initWindowHelper();
    }

    private void initWindowHelper() {
        if (this.windowHelper == null)
            this.windowHelper = new WindowControl(this);
    }

    public WindowControl getWindowHelper() {
        return this.windowHelper;
    }

    private void releaseApp() {
        // Clears the global only while it still points here, so destroying an older activity never
        // unregisters a newer one that has already registered itself.
        if (APP.getCurrentActivity() == this)
            APP.setCurrentActivity(null);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        initApp();
        // A saved-state bundle flagged isWelcomeActivity skips the APP.onActivityEnter call; a
        // null bundle or a false flag makes it.
        if ((b == null) || (!b.getBoolean("isWelcomeActivity")))
            APP.onActivityEnter();
        // A new presenter is made on every creation; onDestroy releases and nulls it, which turns
        // showTip, forwardEvent and pause/resume into no-ops.
        presenter = new Presenter();
        presenter.attach(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.stopped = false;
        ScreenFilterService.setEnabled(this, true);
        onForegroundChanged(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        APP.onActivityEnter();
        ScreenFilterService.setEnabled(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initApp();
        APP.currentHandler = this.handler;
        initSystemBarHeights();
        ScreenFilterService.setEnabled(this, true);
        PATH.init();
        onForegroundChanged(true);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The PauseTask runs on this activity's handler one second after the pause, not
        // immediately.
        this.handler.postDelayed(new PauseTask(this), 1000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ScreenFilterService.setEnabled(this, false);
        onForegroundChanged(false);
        this.stopped = true;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, and releaseApp runs last so APP keeps
        // pointing here until teardown ends.
        this.stopped = false;
        if (this.presenter != null)
            this.presenter.release();
        this.presenter = null;
        this.handler.removeMessages(3);
        this.handler.removeMessages(4);
        super.onDestroy();
        releaseApp();
    }

    public void showTip(String tip) {
        if (this.presenter != null)
            this.presenter.showTip(tip);
    }

    public void showTipWithEvent(String tip, APP.EventType eventType, Object obj) {
        // The event goes to the presenter before the tip is shown.
        forwardEvent(eventType, obj);
        showTip(tip);
    }

    public void resumePresenter() {
        // Skipped while the activity is finishing or has no presenter.
        if ((!isFinishing()) && (this.presenter != null))
            this.presenter.resume();
    }

    public void pausePresenter() {
        if ((!isFinishing()) && (this.presenter != null))
            this.presenter.pause();
    }

    public void setPendingData(Object data) {
        this.pendingData = data;
    }

    /**
     * Sets or clears bit 1024 in the window attributes and writes them back; -1025 is the bitwise
     * complement of 1024, so the else branch clears only that bit, and flag 512 is added or
     * cleared alongside it.
     */
    public static void setFullScreen(Activity a, boolean enabled) {
        Window window = a.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enabled) {
            winParams.flags |= 1024;
            window.setAttributes(winParams);
            window.addFlags(512);
        } else {
            winParams.flags &= -1025;
            window.setAttributes(winParams);
            window.clearFlags(512);
        }
    }

    public static void requestNoTitle(Activity a) {
        a.requestWindowFeature(1);
    }

    public static void setPortrait(Activity a) {
        a.setRequestedOrientation(1);
    }

    public static void setLandscape(Activity a) {
        a.setRequestedOrientation(0);
    }

    public static void setSoftInputHidden(Activity a) {
        a.getWindow().setSoftInputMode(3);
    }

    public static void setSoftInputResize(Activity a) {
        a.getWindow().setSoftInputMode(16);
    }

    public static void launchActivity(Activity a, Class clazz) {
        startIntent(a, new Intent(a, clazz));
    }

    public static void startIntent(Activity a, Intent intent) {
        a.startActivity(intent);
    }

    /**
     * Copies every map entry into one intent through putExtraValue and then starts it. A null map
     * launches nothing, and any key that is not a String throws ClassCastException at the cast.
     */
    public static void launchActivityWithExtras(Activity a, Class clazz, Map data) {
        if (data != null) {
            Intent intent = new Intent(a, clazz);
            Set set = data.entrySet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {

                Map.Entry entry = (Map.Entry) iterator.next();
                putExtraValue(intent, (String) entry.getKey(), entry.getValue());
            }
            startIntent(a, intent);
        }
    }

    public static void launchActivityWithParams(Activity a, Class cls, NameValuePair... params) {
        // A null params array launches nothing; an empty array still starts the activity, with no
        // extras.
        if (params != null) {
            Intent intent = new Intent(a, cls);
            for (NameValuePair param : params)
                putExtraValue(intent, param.getName(), param.getValue());
            startIntent(a, intent);
        }
    }

    /**
     * Boxed scalars are unboxed to the primitive overloads. Boxed arrays such as Boolean[] resolve
     * to the Serializable overload, while String[] has its own. A value of any other type, or
     * null, matches no branch and is dropped without notice.
     */
    public static void putExtraValue(Intent intent, String key, Object value) {
        if ((value instanceof Boolean))
            intent.putExtra(key, ((Boolean) value).booleanValue());
        else if ((value instanceof Boolean[]))
            intent.putExtra(key, (Boolean[]) value);
        else if ((value instanceof String))
            intent.putExtra(key, (String) value);
        else if ((value instanceof String[]))
            intent.putExtra(key, (String[]) value);
        else if ((value instanceof Integer))
            intent.putExtra(key, ((Integer) value).intValue());
        else if ((value instanceof Integer[])) {
            intent.putExtra(key, (Integer[]) value);
        }
        else if ((value instanceof Long))
            intent.putExtra(key, ((Long) value).longValue());
        else if ((value instanceof Long[]))
            intent.putExtra(key, (Long[]) value);
        else if ((value instanceof Double))
            intent.putExtra(key, ((Double) value).doubleValue());
        else if ((value instanceof Double[]))
            intent.putExtra(key, (Double[]) value);
        else if ((value instanceof Float))
            intent.putExtra(key, ((Float) value).floatValue());
        else if ((value instanceof Float[]))
            intent.putExtra(key, (Float[]) value);
    }

    public boolean isStorageUnavailable() {
        // Reports true when the card is missing or free space is short, and shows no dialog.
        return (!StorageUtil.isSdcardAvailable()) || (!StorageUtil.hasEnoughFreeSpace());
    }

    public boolean checkStorageAndNotify()
    {
        boolean unavailable = false;
        // The card is checked first, and free space only when it is present, so at most one dialog
        // appears; the return value is true exactly when a dialog was shown.
        if (!StorageUtil.isSdcardAvailable()) {
            APP.showDialog(getResources().getString(R.string.ask_tital), getResources().getString(R.string.tip_sdcard_error), this.dialogListener, Boolean.valueOf(true));

            unavailable = true;
        } else if (!StorageUtil.hasEnoughFreeSpace()){
            APP.showDialog(getResources().getString(R.string.ask_tital), getResources().getString(R.string.storage_not_min_freeSpcae), this.dialogListener, Boolean.valueOf(true));
            unavailable = true;
        }
        return unavailable;
    }

    public boolean isDispatcherBusy() {
        return (this.dispatcher != null) && (this.dispatcher.isBusy());
    }

    /**
     * A zero height means not yet known. Each height comes first from the static field, then from
     * SPHelper, and only then from measuring the window, with the result stored in SPHelper for
     * later launches. A measurement that yields zero is retried on the next resume.
     */
    public void initSystemBarHeights() {
        try {
            if (MenuLayout.statusHeight == 0) {
                MenuLayout.statusHeight = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_HEI", 0);
                if (MenuLayout.statusHeight == 0) {
                    Rect statusFrame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(statusFrame);
                    // The top of the visible display frame is taken as the status bar height.
                    MenuLayout.statusHeight = statusFrame.top;
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_HEI", MenuLayout.statusHeight);
                }
            }
            if (MenuLayout.footHeight == 0) {
                MenuLayout.footHeight = SPHelper.getInstance().getInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT", 0);
                if (MenuLayout.footHeight == 0) {
                    Rect foot = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(foot);
                    // Bottom bar height is the decor height minus the visible frame's bottom,
                    // clamped at zero; for example 1920 - 1776 gives 144, and a frame bottom
                    // beyond the decor gives 0.
                    MenuLayout.footHeight = Math.max(0, getWindow().getDecorView().getHeight() - foot.bottom);
                    SPHelper.getInstance().setInt("SYSTEM_INFOR_STATUS_FOOT_HEIGHT", MenuLayout.footHeight);
                }
            }
        }
        catch (Exception e) {
            // Any failure while measuring is logged, and the heights stay as they were, possibly
            // zero.
            e.printStackTrace();
        }
    }

    protected void applyOrientation() {
        // The account config's landscape flag selects orientation 0, otherwise 1.
        if (AccountManager.getInstance().getConfig().landscape)
            setRequestedOrientation(0);
        else
            setRequestedOrientation(1);
    }

    protected void openWirelessSettings()
    {
        startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void openWifiSettings() {
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void showNetErrorDialog() {
        // The NetErrorListener bound to this activity handles the dialog's buttons.
        APP.showButtonDialog(APP.getString(R.string.dialog_menu_setting), APP.getString(R.string.tip_net_error_setting), R.array.gps_setting_btn_d, new NetErrorListener(this), null);
    }

    protected synchronized void onAppReady() {
    }

    public void onForegroundChanged(boolean isForeground) {
        // Nothing is reported unless trackAppState is on and the app is not exiting.
        if ((AccountManager.getInstance().getConfig().trackAppState) && (!APP.isExiting)) {
            if (isForeground) {
                IreaderApplication.getInstance().onEnterForeground();
            } else {
                ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                // Only the top running task is read; if its base activity belongs to another
                // package, this app is reported as being in the background.
                List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
                if ((appTask != null) && (appTask.size() > 0)) {
                    ComponentName baseActivity = appTask.get(0).baseActivity;
                    if (baseActivity != null) {
                        String packageName = baseActivity.getPackageName();
                        // another app's task is on top, so this app went to the background
                        if ((packageName != null) && (!packageName.equals(getPackageName())))
                            IreaderApplication.getInstance().onEnterBackground();
                    }
                }
            }
        }
    }

    // Uses the skin resources when a skin other than the default one is selected
    @Override
    public Resources getResources() {
        Resources skinResources = null;
        // The shared skin resource is used only when skins are enabled and the configured skin
        // name is neither empty nor the built-in literal; otherwise the platform resources are
        // returned.
        if ((APP.isSkinEnabled()) && (!TextUtils.isEmpty(AccountManager.getInstance().getConfig().skinName)) && (!AccountManager.getInstance().getConfig().skinName.equals("经典木纹"))) {
            // On the first skinned call the shared resource is built from the assets plus the
            // current metrics and configuration; if building fails, this call falls back to the
            // platform resources.
            if (IreaderApplication.getInstance().skinResource == null)
                try {
                    IreaderApplication.getInstance().skinResource = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration(), AccountManager.getInstance().getConfig().skinName);

                    skinResources = IreaderApplication.getInstance().skinResource;
                } catch (Exception e) {
                    e.printStackTrace();
                    skinResources = super.getResources();
                }
            else if (!AccountManager.getInstance().getConfig().skinName.equals(IreaderApplication.getInstance().skinResource.getSkinName()))
            {
                // A change of skin name replaces the shared resource on the next call; for example
                // a cached skin "A" with config skinName "B" builds a new one for "B".
                IreaderApplication.getInstance().skinResource = new IreaderResource(getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration(), AccountManager.getInstance().getConfig().skinName);

                skinResources = IreaderApplication.getInstance().skinResource;
            }
            else
            {
                // If the platform configuration or display metrics no longer equal those of the
                // cached skin, for example after a rotation, the cached skin is updated in place;
                // if that update throws, only this call returns the platform resources.
                if (((super.getResources().getConfiguration() != null) && (!super.getResources().getConfiguration().equals(IreaderApplication.getInstance().skinResource.getConfiguration()))) || ((super.getResources().getDisplayMetrics() != null) && (!super.getResources().getDisplayMetrics().equals(IreaderApplication.getInstance().skinResource.getDisplayMetrics())))) {
                    try
                    {
                        IreaderApplication.getInstance().skinResource.updateConfiguration(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.getResources();
                    }
                }
                skinResources = IreaderApplication.getInstance().skinResource;
            }
        }
        else {
            skinResources = super.getResources();
        }

        return skinResources;
    }

    @Override
    public Context getApplicationContext()
    {
        // Callers get the IreaderApplication singleton rather than the platform's value.
        return IreaderApplication.getInstance();
    }
}
