package com.torbedor.iReader.thirdplatform.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LogUtil;

import org.json.JSONObject;

/**
 * Shows push messages as notifications (a web page, a new version, or a plain notice that opens the
 * reader's shelf), hands a message on to the screens (dispatch) and registers this client's alias (the
 * signed-in user) with the push server.
 */
public class PushManager {
    public static final String ACTION_PUSH = "com.torbedor.iReader.PUSH_MESSAGE";
    static final String URL_REGISTER = "http://api.example/push/register";
    static final String KEY_ALIAS = "push_alias";
    static final String KEY_TARGET = "push_target";
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Hands a push message that the reader received on to the screens: a broadcast (ACTION_PUSH, in the app
     * only) with the message's id, type and pull flag.
     */
    public void dispatch(PushMessage message) {
        Intent intent = new Intent(ACTION_PUSH).setPackage(APP.getPackageName());
        intent.putExtra("pushId", message.pushId);
        intent.putExtra("type", message.type);
        intent.putExtra("refreshPull", message.refreshPull);
        APP.getAppContext().sendBroadcast(intent);
    }

    /** Registers the client id under the user as its alias; the server's answer is the alias result. */
    public void register(String appId, String clientId, int platform, final String userName) {
        String body = "appId=" + Uri.encode(appId) + "&cid=" + Uri.encode(clientId) + "&platform=" + platform
                + "&alias=" + Uri.encode(userName);
        PluginRely.postUrlString(false, URL_REGISTER, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... params) {
                try {
                    JSONObject answer = new JSONObject(event == 6 ? (String) data : "{}");
                    boolean ok = answer.optInt("code", -1) == 0 && userName.equals(answer.optString("alias"));
                    keepAlias(ok, userName, ok ? null : answer.optString("msg", "no answer"));
                } catch (Exception e) {
                    keepAlias(false, userName, e.toString());
                }
            }
        }, null, body);
    }

    /** Keeps the alias the push server now knows this client by (none after a failure). */
    public void onAliasResult(boolean result, String failureTip) {
        keepAlias(result, AccountManager.getInstance().getUserName(), failureTip);
    }

    /** Keeps the given alias the push server confirmed (none after a failure). */
    private void keepAlias(boolean result, String confirmed, String failureTip) {
        String alias = result ? confirmed : "";
        SPHelper.getInstance().setString(KEY_ALIAS, alias);
        if (!result) {
            LogUtil.error("push", "alias not set: " + failureTip);
        }
    }

    /** Forgets a push target once a push for another client has been seen. */
    public void clearTarget(String target) {
        if (target.equals(SPHelper.getInstance().getString(KEY_TARGET, ""))) {
            SPHelper.getInstance().setString(KEY_TARGET, "");
        }
    }

    public void showPush(Context context, PushMessage message) {
        notify(context, message, message.title, new Intent(context, ActivityBookShelf.class));
    }

    public void showWebPush(Context context, PushMessage message) {
        notify(context, message, message.title, new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)));
    }

    public void showVersionPush(Context context, PushMessage message) {
        notify(context, message, context.getString(R.string.reader_push_version, message.title),
                new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)));
    }

    /** One notification a message (tagged by its id); a tap opens what the message points to. */
    private void notify(Context context, PushMessage message, String title, Intent open) {
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, message.pushId.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT))
                .getNotification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(message.pushId, 7002001, notification);
    }
}
