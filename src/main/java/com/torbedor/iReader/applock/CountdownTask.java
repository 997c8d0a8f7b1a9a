package com.torbedor.iReader.applock;

import android.view.View;

import com.nortetec.smagazine.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The countdown after a wrong pick, one tick a second: it shows the seconds left, then hides the
 * countdown, turns lock input back on and deals a new grid.
 */
public class CountdownTask extends TimerTask {
    private final ActivityForgetPassword activity;
    private final Timer timer;

    public CountdownTask(ActivityForgetPassword activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        });
    }

    private void tick() {
        if (activity.countdown > 0) {
            activity.forgetPasswordView.setText(activity.getString(R.string.app_lock_forget_password_countdown, activity.countdown));
            activity.countdown--;
            return;
        }
        timer.cancel();
        activity.forgetPasswordLayout.setVisibility(View.GONE);
        activity.setLockInputEnabled(true);
        activity.refreshGridItems();
        new RefreshRunnable(activity).run();
    }
}
