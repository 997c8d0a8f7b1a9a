/*
 * Reacts to screen broadcasts by first setting APP.forceLock for any non-null intent. It then
 * looks at the most recent running task and only goes on when that task's base activity belongs to
 * this package. In that case, a screen-off intent calls IreaderApplication.onScreenOff and a
 * user-present intent calls onUserPresent. Other actions stop after the flag is set.
 */
package com.torbedor.iReader.applock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import java.util.List;

public class ScreenFitlerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null)
            return;

        // Set before the foreground check, so the flag is raised even when another app's task is
        // in front.
        APP.forceLock = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent. An empty or null result ends handling here.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task == null || task.size() <= 0)
            return;

        ComponentName cn = task.get(0).baseActivity;
        if (cn == null) {
            return;
        }

        // only react while this app's task is in front
        String pkg = cn.getPackageName();
        if (pkg == null || !pkg.equals(context.getPackageName())) {
            return;
        }

        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            IreaderApplication.getInstance().onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            IreaderApplication.getInstance().onUserPresent();
        }
    }
}
