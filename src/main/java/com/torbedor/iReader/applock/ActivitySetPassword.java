/*
 * Records a new unlock pattern in two rounds. The first completed pattern is kept in
 * firstPassword, and the second must equal it before it is saved through
 * LocusPassWordView.savePassword and the screen closes. A mismatch drops back to the first round
 * and shows the reset link. A pattern that is too short in the first round ("-1") shakes the red
 * hint. The back key and back icon use the same two-press exit as the unlock screen, counted in
 * pressCount and reset after 3000 ms by exitResetTask.
 */
package com.torbedor.iReader.applock;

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

public class ActivitySetPassword extends AppLockActivityBase implements OnClickListener {
    LocusPassWordView passWordView;
    TextView remindView;
    View resetView;
    /**
     * firstPassword being null means the first round. Once set, it holds the comma-separated index
     * string the second drawing must match.
     */
    String firstPassword;
    boolean openAppLock;
    int pressCount;
    Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAppLock = getIntent().getBooleanExtra("open_app_lock", false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_lock_set_password);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        passWordView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        remindView = (TextView) findViewById(R.id.tv_locus_remind);
        resetView = findViewById(R.id.tv_reset_password);
        resetView.setOnClickListener(this);
        // The reset link starts hidden and is shown only after the two drawings differ.
        resetView.setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_back_app_lock).setOnClickListener(this);
        passWordView.setOnPatternListener(new LocusPassWordView.OnPatternListener() {
            @Override
            public void onPatternComplete(String password) {
                if (firstPassword == null) { // first password,not complete,reset password
                    // "-1" is the view's code for a pattern with fewer than its minimum number of
                    // points. It is only rejected here in the first round.
                    if (password.equals("-1")) {
                        remindView.setTextColor(getResources().getColor(R.color.red));
                        remindView.setText(R.string.app_lock_error_remind_not_complete);
                        remindView.startAnimation(shakeAnimation);
                        passWordView.clearWithDelayWhenSuccessFinish();
                    } else { // first password
                        firstPassword = password;
                        remindView.setTextColor(getResources().getColor(R.color.color_app_lock_remind_upper));
                        remindView.setText(R.string.app_lock_reinput_remind);
                        // clearLater wipes the grid after 500 ms without marking it red, so the
                        // first drawing is accepted visually.
                        passWordView.clearLater();
                    }
                } else { // second password
                    // Plain string equality on index lists. For example, "0,4,8,5" twice saves the
                    // pattern, while "0,4,8,5" then "-1" (too short) takes the mismatch branch.
                    if (firstPassword.equals(password)) {
                        // first and second password equal
                        passWordView.savePassword(firstPassword);
                        openAppLock = true;
                        finish();
                    } else {// first and second password not equal
                        // Nulling firstPassword makes the next completed pattern a new first
                        // drawing.
                        firstPassword = null;
                        remindView.setTextColor(getResources().getColor(R.color.red));
                        remindView.setText(R.string.app_lock_error_remind);
                        resetView.setVisibility(View.VISIBLE);
                        passWordView.clearWithDelayWhenSuccessFinish();
                    }
                }

            }
        });
    }

    /**
     * Run 3000 ms after the first back press to forget it, so only two presses inside that window
     * exit the app.
     */
    private Runnable exitResetTask = new Runnable() {

        @Override
        public void run() {
            pressCount = 0;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset_password) {
            LogWriter.log("reset_password");
            // Drops the first drawing like a mismatch does, but also restores the white default
            // hint and hides the link again.
            firstPassword = null;
            remindView.setTextColor(getResources().getColor(R.color.public_white));
            remindView.setText(R.string.app_lock_def_remind);
            resetView.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.iv_back_app_lock) {
            // Same two-press exit as onKeyDown, sharing pressCount. When APP.forceLock is false,
            // the icon just closes the screen.
            if (APP.forceLock) {
                pressCount++;
                if (pressCount == 1) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // press back twice within the delay to exit the app
        if ((keyCode == KeyEvent.KEYCODE_BACK) && APP.forceLock) {
            pressCount++;
            // The first press is consumed and arms the reset. The second calls super.finish(),
            // which skips the animation override, and then exits the app.
            if (pressCount == 1) {
                APP.showToast(R.string.app_exist);
                handler.postDelayed(exitResetTask, 3000);
                return true;
            }
            handler.removeCallbacks(exitResetTask);
            super.finish();
            APP.exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the push-right exit animation to every plain finish() here, including the one after a
     * pattern is saved.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
}
