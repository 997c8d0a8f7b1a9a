package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toolbar;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.window.WindowControl;

import event.OnEventListener;


/**
 * The base of the reader's screens (a FragmentActivity, so that they host the reader's fragments):
 * MainBaseActivity's handler protocol (MainHandler: toasts, progress and dialogs by message code,
 * other messages to handleMessage) and current-activity registration, with ProxyFragmentActivity's
 * dialog listener, window control and finish animation.
 */
public class ActivityBase extends FragmentActivity {

    public Handler handler = new MainHandler(this);
    /** The screen's one window control, under the names that screens use for it. */
    protected WindowControl mControl;
    protected WindowControl windowControl;
    protected WindowControl popupStack;
    protected WindowControl keyDispatcher;
    protected boolean stopped;
    private CoverFragmentManager coverFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.setCurrentActivity(this);
        mControl = windowControl = popupStack = keyDispatcher = new WindowControl(this);
        coverFragmentManager = new CoverFragmentManager(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.setCurrentActivity(this);
        APP.currentHandler = handler;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // A newer screen that already registered itself stays current.
        if (APP.getCurrentActivity() == this)
            APP.setCurrentActivity(null);
        if (APP.currentHandler == handler)
            APP.currentHandler = null;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Gets the messages that MainHandler does not serve itself; the reader fragment on top gets them too. */
    protected void handleMessage(Message msg) {
        BaseFragment fragment = getTopFragment();
        if (fragment != null)
            fragment.handleMessage(msg);
    }

    public boolean isStopped() {
        return stopped;
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return coverFragmentManager;
    }

    /** Sets who gets the buttons of the dialogs that the handler shows (messages 3100-3103). */
    public void setDialogEventListener(OnEventListener listener, Object data) {
        ((MainHandler) handler).setDialogEventListener(listener, data);
    }

    public void showProgressDialog(String message) {
        APP.showProgressDialog(message);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    /** Closes the screen sliding it out to the right; finishWithoutAnimation closes it as it is. */
    @Override
    public void finish() {
        super.finish();
        ActivityAnimUtil.overridePendingTransition(this, com.nortetec.smagazine.R.anim.push_right_in,
                com.nortetec.smagazine.R.anim.push_right_out);
    }

    public void finishWithoutAnimation() {
        super.finish();
    }

    /** Opens the reader's sign-in screen. */
    public void openLoginPage() {
        startActivity(new android.content.Intent(this, com.torbedor.iReader.account.Login.ui.LoginActivity.class));
    }

    /** The screen's title bar, when it has one (setToolbar). */
    protected ZYToolbar mToolbar;

    /** Takes the title bar: its menu taps go to onToolMenuItemClick, its back button to onNavigationClick. */
    protected void setToolbar(ZYToolbar toolbar) {
        mToolbar = toolbar;
        mToolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onToolMenuItemClick(item);
            }
        });
        assembleToolbar();
    }

    /** Sets the title bar's title and menu. */
    public void assembleToolbar() {
    }

    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    public void onNavigationClick(View v) {
        finish();
    }

    /** The screen's dialogs' layout mode (a list or a grid). */
    public void setDialogParam(int mode) {
        dialogMode = mode;
    }

    protected int dialogMode;

    /** The reading screens' window: no title, and full screen when asked. */
    protected void initWindowMode(boolean fullScreen) {
        MainBaseActivity.requestNoTitle(this);
        MainBaseActivity.setFullScreen(this, fullScreen);
    }

    /** A screen must close when the app is leaving. */
    protected boolean isFinishRequired() {
        return APP.isExiting || isFinishing();
    }

    /** Applies the screen-close and sleep times while the screen is in front. */
    protected void startStatusMonitor() {
        df.CloseListener.getInstance().refresh();
        df.CloseListener.getInstance().apply();
    }

    protected void stopStatusMonitor() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Message 451 comes after the set reading time, for the screen to remind the user to rest. */
    protected void startRestReminder() {
        handler.removeMessages(451);
        int minutes = MenuLayout.getRestMinutes();
        if (minutes > 0)
            handler.sendEmptyMessageDelayed(451, minutes * 60000L);
    }

    protected void stopRestReminder() {
        handler.removeMessages(451);
    }

    private com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController alertDialogController;

    /** The screen's confirm dialogs (buttons reported to the listener set on it). */
    public com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController getAlertDialogController() {
        if (alertDialogController == null)
            alertDialogController = new com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController();
        return alertDialogController;
    }

    /** The reader fragment shown on top of the screen (CoverFragmentManager), or null. */
    public BaseFragment getTopFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /** The back key goes to the fragment on top first. */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = getTopFragment();
        if (fragment == null || !fragment.onBackPress())
            super.onBackPressed();
    }

    /** True when the screen draws under a transparent status bar. */
    public boolean isTransparentStatusBarAble() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
