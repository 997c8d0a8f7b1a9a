/*
 * Handles broadcasts from the Yunba push SDK and branches on the intent action. A received message
 * is parsed by PushHelper and logged as a "push" behaviour event with its push id and device id.
 * It is then dispatched on its type, either to a stored pull-refresh value or to one of
 * PushManager's display methods. A client-id broadcast registers that id with PushManager,
 * together with the Yunba app id and the current user name. An alias-set result is passed on to
 * PushManager, and the static getProcessName finds the running process name through
 * ActivityManager.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LogUtil;

import io.yunba.android.manager.YunBaManager;

import java.util.HashMap;

public class PushYunbaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("samTest", "onReceive yuba:" + intent.getAction());
        if (intent != null) {
            if (YunBaManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                LogUtil.debug("samTest", "topic:" + intent.getStringExtra(YunBaManager.MQTT_TOPIC));
                // The raw MQTT payload is parsed here; a null result is treated as a parse failure
                // and is only logged below.
                PushMessage message = PushHelper.parseMessage(intent.getStringExtra(YunBaManager.MQTT_MSG), true);
                // Any exception thrown while logging the event or dispatching the message is
                // printed and swallowed, so the receiver still returns normally.
                try {
                    if (message != null) {
                        String mDeviceId = PushHelper.getDeviceId();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("pushid", message.pushId);
                        map.put("type", "anis");
                        map.put("deviceId", mDeviceId);
                        // Every parsed message is reported as a "push" event of type "anis" before
                        // it is dispatched, so the event is recorded even for type 7, which shows
                        // nothing.
                        BEvent.event("push", map);

                        // Types are compared as strings: "7" only stores refreshPull, "2" and "8"
                        // go to the web and version display paths, and any other type falls
                        // through to the generic showPush.
                        if (message.type.equals(String.valueOf(7))) {
                            SPHelper.getInstance().setString("push_refresh_pull", message.refreshPull);
                        } else if (message.type.equals(String.valueOf(2))) {
                            PushManager.getInstance().showWebPush(context, message);
                        } else if (message.type.equals(String.valueOf(8))) {
                            PushManager.getInstance().showVersionPush(context, message);
                        } else {
                            LogUtil.debug("samTest", "to PushManager.getInstance().showPush");
                            PushManager.getInstance().showPush(context, message);
                        }
                    } else {
                        LogUtil.debug("samTest", "parser yunba Payload error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("io.yunba.android.GETCID".equalsIgnoreCase(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Registration happens only when the client id, app id and user name are all
                    // non-empty, so a device with no logged-in user is not registered here.
                    String cId = bundle.getString("clientid");
                    String yunbaAppId = PushHelper.getAppId();
                    String userName = AccountManager.getInstance().getUserName();
                    LogUtil.debug("samTest", "yunba cid:" + cId);
                    LogUtil.debug("samTest", "yunba appid:" + yunbaAppId);
                    LogUtil.debug("samTest", "yunba userName:" + userName);
                    if (!TextUtils.isEmpty(cId) && !TextUtils.isEmpty(yunbaAppId) && !TextUtils.isEmpty(userName))
                        PushManager.getInstance().register(yunbaAppId, cId, 3, userName);
                }
            } else if (YunBaManager.ALIAS_SET_RESULT_ACTION.equals(intent.getAction())) {
                // A missing "result" extra counts as a failed alias set.
                boolean result = intent.getBooleanExtra("result", false);
                String failureTip = intent.getStringExtra("failureTip");
                PushManager.getInstance().onAliasResult(result, failureTip);
            }
        }
    }

    /**
     * Checks a "prefix_value" push target against this client.
     */
    private boolean shouldShowPush(String user) {
        boolean res = false;
        if (!TextUtils.isEmpty(user)) {
            String[] arr;
            try {
                // The target is split once at the first underscore, so "t5_a_b" gives prefix "t5"
                // and value "a_b". A string with no underscore gives a one-element array, so
                // reading arr[1] throws and the catch returns false.
                arr = user.split("_", 2);
                if (TextUtils.isEmpty(arr[0])) {
                    return res;
                }
                if (TextUtils.isEmpty(arr[1])) {
                    return res;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return res;
            }
            // The method returns true and clears the stored target only when the value differs
            // from this client's. The prefix picks the comparison: t3 uses Device.CHANNEL_ID, t4 a
            // fixed literal, and t5 the logged-in user name, which is skipped when no user name is
            // set. Unknown prefixes return false.
            if (arr[0].equals("t3")) {
                if (!arr[1].equals(Device.CHANNEL_ID)) {
                    res = true;
                    PushManager.getInstance().clearTarget(user);
                }
            } else if (arr[0].equals("t4")) {
                if (!arr[1].equals("830003")) {
                    res = true;
                    PushManager.getInstance().clearTarget(user);
                }
            } else if (arr[0].equals("t5")) {
                String userName = AccountManager.getInstance().getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    if (!arr[1].equals(userName)) {
                        res = true;
                        PushManager.getInstance().clearTarget(user);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns the name of the current process, or null if it is not found.
     */
    public static String getProcessName() {
        int myPid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running app processes for the entry whose pid matches this process, and stops
        // at the first match.
        for (ActivityManager.RunningAppProcessInfo info : mActivityManager.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                processName = info.processName;
                break;
            }
        }

        return processName;
    }
}
