/*
 * Runs the gesture unlock screen: it reads two flags from the launching intent, builds the pattern
 * view and compares each completed pattern with the saved one through
 * LocusPassWordView.checkPassword. A correct pattern closes the screen, and when opened with
 * "setting_in" it also sends an "is_exit2" broadcast. A wrong pattern turns the hint red and
 * clears the grid after the view's default delay. If no pattern is saved yet, ActivitySetPassword
 * is opened on top. While APP.forceLock is set, the back key and the back icon share one press
 * counter. A delayed task and onPause both reset that counter.
 */
package com.torbedor.iReader.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import logging.LogWriter;

/**
 * Both back paths use backPressCount together with exitResetTask. The first press arms a 3000 ms
 * reset, and a second press before it runs exits the whole app.
 */
public class ActivityAppLock extends AppLockActivityBase implements OnClickListener {
    LocusPassWordView passWordView;
    TextView remindView;
    boolean closeAppLock, fromSetting;
    int backPressCount;
    Animation shakeAnimation;
    private View forgetPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears APP's pending-lock flag as soon as the lock screen is created.
        APP.lockPending = false;
        LogWriter.log("unlock");
        // fromSetting only chooses what happens after a correct pattern. closeAppLock is only
        // passed on to the forgot-password screen.
        fromSetting = getIntent().getBooleanExtra("setting_in", false);
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        // Swaps the force-not-fullscreen flag for fullscreen before the layout is set, so the lock
        // screen hides the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_lock_main);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("is_exit2", false)) {
            // Calls super.finish() so the overridden finish() and its push-right animation are
            // skipped, and a zero transition is used instead.
            super.finish();
            ActivityAnimUtil.overridePendingTransition(this, 0, 0);
        }
        if (intent.getBooleanExtra("is_exit", false)) {
            // With "is_exit", ActivitySetPassword is started first and only then is this screen
            // closed, so the user lands on the set-pattern screen.
            startActivity(new Intent(this, ActivitySetPassword.class));
            super.finish();
            ActivityAnimUtil.overridePendingTransition(this, 0, 0);
        }
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        forgetPasswordView = findViewById(R.id.forgetPassword);
        forgetPasswordView.setVisibility(View.VISIBLE);
        forgetPasswordView.setOnClickListener(this);
        findViewById(R.id.iv_back_app_lock).setOnClickListener(this);
        passWordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindView = (TextView) findViewById(R.id.tv_locus_remind);
        // Reads the stored pattern through the view. When it is empty there is nothing to check
        // against, so the set-pattern screen is pushed over this one, which stays underneath.
        if (passWordView.isPasswordEmpty()) {
            startActivity(new Intent(this, ActivitySetPassword.class));
            ActivityAnimUtil.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        }
        passWordView.setOnPatternListener(new LocusPassWordView.OnPatternListener() {
            @Override
            public void onPatternComplete(String password) {
                // checkPassword is false for an empty string. Too-short patterns arrive here as
                // "-1" and go down the wrong-pattern branch unless they match the stored string.
                boolean correct = passWordView.checkPassword(password);
                LogWriter.log("是否正确" + String.valueOf(correct));
                if (correct) {// password is right
                    if (fromSetting) {// reset password
                        finish();
                        ActivityAnimUtil.overridePendingTransition(ActivityAppLock.this, 0, 0);
                        // Sends the broadcast only on the path opened from settings, after this
                        // screen has already finished.
                        Intent intent = new Intent("is_exit2");
                        sendBroadcast(intent);
                    } else {// input password
                        finish();
                    }
                } else {// password not right ,so reset password view
                    remindView.setTextColor(getResources().getColor(R.color.red));
                    remindView.setText(R.string.app_lock_error_remind_reinput);
                    // Marks the selected points as errors and resets the grid after the view's 500
                    // ms default.
                    passWordView.clearWithDelayWhenSuccessFinish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen forgets a half-finished double press, so a later single press starts
        // from one again.
        backPressCount = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // press back twice within the delay to exit the app
        if ((keyCode == KeyEvent.KEYCODE_BACK) && APP.forceLock) {
            backPressCount++;
            if (backPressCount == 1) {
                APP.showToast(R.string.app_exist);
                // The event is consumed on the first press, so the default back handling does not
                // close the lock screen.
                handler.postDelayed(exitResetTask, 3000);
                return true;
            }
            // Second press inside the window: the pending reset is dropped, the screen closes
            // without the overridden animation, and APP.exitApp() runs. The event then still falls
            // through to the default handler.
            handler.removeCallbacks(exitResetTask);
            super.finish();
            APP.exitApp();
        }
        // Reached for every non-back key, and for back when APP.forceLock is false, so back then
        // closes the screen in the usual way.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The current closeAppLock value is forwarded so the forgot-password flow receives the
        // same flag this screen got.
        if (v.getId() == R.id.forgetPassword) {
            Intent intent = new Intent(ActivityAppLock.this, ActivityForgetPassword.class);
            intent.putExtra("close_app_lock", closeAppLock);
            startActivity(intent);
            ActivityAnimUtil.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.iv_back_app_lock) {
            // Mirrors onKeyDown and shares backPressCount with it, so one key press plus one icon
            // tap also counts as a double press.
            if (APP.forceLock) {
                backPressCount++;
                if (backPressCount == 1) {
                    APP.showToast(R.string.app_exist);
                    handler.postDelayed(exitResetTask, 3000);
                } else {
                    handler.removeCallbacks(exitResetTask);
                    super.finish();
                    APP.exitApp();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Posted with a 3000 ms delay after the first back press. When it runs it zeroes the counter,
     * so a later press counts as a first press again.
     */
    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };

    /**
     * Every plain finish() in this class slides out to the right. The super.finish() calls used on
     * the exit paths bypass this.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
}
