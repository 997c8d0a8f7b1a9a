/*
 * Chooses where a launch of the app goes, then finishes itself. When the upgrade service is
 * running, the activity binds to it. An update type of 1 shows a toast and closes; any other type
 * continues to loadNextActivity, as does the case where the service is not running.
 * loadNextActivity forwards notification launches to UseAnnounceActivity and launcher or widget
 * launches to SplashActivity. Otherwise it checks the top running task: it starts SplashActivity,
 * possibly with an article id parsed from a smagazine URI, or just closes when the app's task
 * already holds several activities. onDestroy unbinds the upgrade service if it was bound, and
 * onKeyDown swallows every key.
 */
package com.nortetec.smagazine;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.util.AppUpgradeService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PreSplashActivity extends BaseActivity {
    private ServiceConnection mServiceConnection;
    private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(PreSplashActivity.class);
    public final LogInterface mmmLog = MixPlayerApplication.mmmLog;
    /**
     * Filled from intent extras in loadNextActivity, and a non-null value in either one routes to
     * UseAnnounceActivity.
     */
    String mRenewWarnning = null;
    String mNotify = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamp is used only in the log line below.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m_log.print("==checkmodule=======into PreSplashActivity onCreate=======:" + currentTime);
        Log.d("MMMagazine", "enterApp");
        mmmLog.getlog("enterApp");
        // The service is looked up by its class name as a string, so this text must match the
        // class name of AppUpgradeService.
        boolean isStartUpService =
            CommonUtils.isServiceRunning(this,
                "com.nordavex.mixobserver.util.AppUpgradeService");

        // While an upgrade is running, a mandatory update blocks entering the app.
        if (isStartUpService) {
            mServiceConnection = new ServiceConnection() {
                // Used only inside onServiceConnected.
                private AppUpgradeService.AppUpgradeBinder mAppUpgradeBinder;

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mAppUpgradeBinder = (AppUpgradeService.AppUpgradeBinder) service;
                    // A null binder or any update type other than 1 lets the launch continue.
                    if (mAppUpgradeBinder != null && mAppUpgradeBinder.getUpdateType() 
                            == 1) {
                        Toast.makeText(PreSplashActivity.this,
                            R.string.tip_forbidden_update_unread, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        loadNextActivity();
                    }
                }
            };
            // On this path the routing happens later, in onServiceConnected, not during onCreate.
            bindService(new Intent(PreSplashActivity.this, AppUpgradeService.class),
                mServiceConnection, BIND_AUTO_CREATE);
        } else {
            loadNextActivity();
        }
        // The shared DataEngineContext is obtained on both paths, whatever the routing.
        DataEngineContext.getInstance(this);
    }

    private void loadNextActivity() {

        Intent intent = getIntent();
        mRenewWarnning = intent.getStringExtra("vip_renew_warnning");
        mNotify = intent.getStringExtra("message_key_notification");

        // If clicked notification from status bar, clean the notification and
        // go to UseAnnounceActivity.
        if (mRenewWarnning != null || mNotify != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 0 is read when the extra is absent, and that value is then passed to cancel.
            int str = intent.getIntExtra("notification_id", 0);
            notificationManager.cancel(str);
            // The incoming intent is reused, so all its extras reach UseAnnounceActivity.
            intent.setClass(this, UseAnnounceActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Started from the launcher or a widget: always go through the splash screen.
        if (intent != null) {
            boolean start_from_widget_action_refresh =
                intent.getBooleanExtra("start_from_widget_action_refresh", false);
            boolean is_first_start_from_widget =
                intent.getBooleanExtra("is_first_start_from_widget", false);
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                // getBoolean gives false for a missing key, so only extras set to true trigger the
                // splash route.
                boolean start_from_luncher = mBundle.getBoolean("start_from_luncher");
                boolean start_from_widget = mBundle.getBoolean("start_from_widget");

                if (start_from_luncher || start_from_widget || is_first_start_from_widget
                    || start_from_widget_action_refresh) {
                    intent.setClass(this, SplashActivity.class);
                    startActivity(intent);
                    intent = null;
                    // Replaces the activity's stored intent with null after the intent has been
                    // forwarded.
                    setIntent(intent);
                    finish();

                    return;
                }
            }
        }

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo;
        // Asks for at most one task, the top one; the tests below look at its activity count and
        // top package.
        taskInfo = mActivityManager.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            ActivityManager.RunningTaskInfo info = taskInfo.get(0);
            taskInfo.clear();
            // Because && binds tighter than ||, either condition alone selects this branch: this
            // app on top with a single activity, or an intent with the smagazine scheme.
            if (info != null && info.numActivities == 1
                    && info.topActivity.getPackageName().equals(getPackageName())
                    || intent.getScheme() != null
                    && intent.getScheme().equals("smagazine")) {
                Uri uri = intent.getData();
                Intent startIntent = new Intent(this, SplashActivity.class);
                if (uri != null
                        && uri.toString().contains("smagazine://mmmagazine")) {
                    int articleId = -1;
                    String uriStr = uri.toString();
                    int index = uriStr.indexOf("?");
                    if (index > 0) {
                        uriStr = uriStr.substring(index + 1);
                    }
                    String[] args = uriStr.split("&");
                    for (String str : args) {
                        if (!TextUtils.isEmpty(str)) {
                            String[] keyValue = str.split("=");
                            if (keyValue == null || keyValue.length <= 0) {
                                continue;
                            }
                            if (TextUtils.isEmpty(keyValue[0])) {
                                continue;
                            }
                            if (keyValue[0].equals("id")) {
                                try {
                                    // For "id" or "id=", split yields one element, so keyValue[1]
                                    // throws. The catch leaves articleId at -1, and the loop still
                                    // stops at this key.
                                    articleId = Integer.parseInt(keyValue[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    // The extra is added only when a non-negative id was parsed; otherwise
                    // SplashActivity starts without it.
                    if (articleId > -1) {
                        startIntent.putExtra("external_intent_view_article", articleId);
                    }
                }
                startActivity(startIntent);
                this.finish();
            } else if (info != null && info.numActivities > 1
                    && info.topActivity.getPackageName().equals(this.getPackageName())) {
                // When the app's task on top already has several activities, this one just closes
                // and leaves the existing screen in front.
                this.finish();
            } else {
                // Every other case, such as another app's task on top, logs the task and starts
                // SplashActivity without extras.
                m_log.print("----------------->>  taskinfo: " + (info != null ? info : "null"));
                Intent startIntent = new Intent(this, SplashActivity.class);
                startActivity(startIntent);
                this.finish();
            }
        }
        taskInfo.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is non-null only on the path that called bindService, so unbinding
        // matches that bind.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, back included, so no key can close this screen before
        // routing finishes.
        return true;
    }

    protected void onResume() {
        super.onResume();
    }

}
