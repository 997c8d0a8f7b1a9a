/*
 * Fetches push messages for a signed-in user and turns new-magazine entries into system
 * notifications. onCreate reads the stored sign-in state from Configs. When signed in, it starts
 * UserVerifyService and asks the shared DataEngineContext for push messages, keeping the request
 * id; otherwise it calls stopSelf. The service registers itself as the engine's message listener,
 * so replies arrive in onMessage. onMessage matches each reply to the kept id, saves its
 * last-modify date, posts one notification per qualifying item and then stops the service.
 * onDestroy cancels tracked requests and unregisters the listener.
 */
package com.nortetec.smagazine.pushmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.PreSplashActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.account.UserVerifyService;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.PushInfo;
import com.nortetec.smagazine.engine.res.GetPushInfosRes;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageService extends Service implements DataEngineContext.OnMessageListener
{
    /**
     * Extra name whose value "from_notification" marks a launch of PreSplashActivity that came
     * from one of these notifications.
     */
    public static final String                  KEY_NOTIFICATION    = "message_key_notification";
    public static final String                  KEY_VP_DAYS         = "message_key_vp_days";

    /**
     * Extra names that onMessage puts on the launch intent: the notification id and the push
     * item's type and ref id.
     */
    public static final String                  KEY_NOTIFICATION_ID = "notification_id";
    public static final String                  KEY_MESSAGE_TYPE    = "message_type";
    public static final String                  KEY_MESSAGE_REFID   = "message_refid";
    public static final String                  KEY_MESSAGE_URL  = "message_url";
    /**
     * Extra name for the push item's magazine id, also written onto the launch intent in
     * onMessage.
     */
    public static final String KEY_MESSAGE_MAGAZINE_ID = "message_magazine_id";
    /**
     * Id of the pending push-message request, or 0 when none is pending. It is static, so it
     * outlives a service instance, and a new onCreate can cancel a request that an earlier
     * instance left open.
     */
    private static int                          mRequestVPMessagesId          = 0;

    private DataEngineContext                   mDataEngineContext;
    /**
     * Checked together with requestVPIds before stopping: the service stops after a reply only
     * while this is 0.
     */
    private static int                          mRequestNormalMessagesId      = 0;
    /**
     * Request ids that onDestroy cancels; after a push reply the service stops only when this list
     * is empty.
     */
    private ArrayList<Integer>                  requestVPIds        = new ArrayList<Integer>();

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate()
    {
        // User verify
        mDataEngineContext = DataEngineContext.getInstance(this);
        // Configs are requested on every creation, before the sign-in check, so this happens
        // whether or not the user is signed in.
        mDataEngineContext.requestConfigs();
        boolean isSignIn = Configs.getSignInState(this);
        String uid = Configs.getUserId(this);
        String loginId = Configs.getUserLoginId(this);
        if (isSignIn)
        {
            // Hands the stored user id and login id to UserVerifyService under the extra names
            // "user_id" and "login_id".
            Intent i = new Intent(this, UserVerifyService.class);
            i.putExtra("user_id", uid);
            i.putExtra("login_id", loginId);
            startService(i);

            // A nonzero id means an earlier request is still outstanding; cancelling it first
            // keeps a single push request live, and the reply must match its id.
            if (mRequestVPMessagesId != 0)
            {
                mDataEngineContext.cancelRequest(mRequestVPMessagesId);
            }
            mRequestVPMessagesId = mDataEngineContext.requestPushMessages();
        }
        else
        {
            // stopSelf does not end the service at once, so the listener registration below still
            // runs and is undone in onDestroy.
            stopSelf();
        }
        // Replies to the requests issued above are delivered through onMessage on this same
        // object.
        mDataEngineContext.registerReceiver(this, this);
    }

    /**
     * Both start callbacks only defer to Service; fetching starts in onCreate, which runs once per
     * instance, so a repeated startService on a running instance does not fetch again.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        // Cancels each tracked request id with the engine before the listener is unregistered.
        Iterator<Integer> iterator = requestVPIds.iterator();
        while (iterator.hasNext())
        {
            int id = iterator.next();
            mDataEngineContext.cancelRequest(id);
            requestVPIds.remove((Integer) id);
        }
        if (mDataEngineContext != null)
        {
            mDataEngineContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onMessage(Message msg)
    {
        Notification notification;
        NotificationManager nm;
        Intent intent;
        PendingIntent pendingIntent;
        String message;
        // Only msg.what 113 is handled here; every other code falls to default and is ignored.
        switch (msg.what)
        {
            // push infos result
            case 113:
                Bundle data = msg.getData();
                if (data != null)
                {
                    // The engine reports the request id in the bundle under "id"; replies whose id
                    // differs from the pending one are skipped.
                    int reqeustId = data.getInt("id");
                    if (reqeustId == mRequestVPMessagesId)
                    {
                        // Cleared as soon as the matching reply arrives, success or not, so a
                        // later onCreate does not cancel a finished request.
                        mRequestVPMessagesId = 0;
                        // msg.arg1 carries the status and msg.obj the parsed GetPushInfosRes; the
                        // result is read only on RPCClient.STATUS_OK.
                        if (msg.arg1 == RPCClient.STATUS_OK)
                        {
                            GetPushInfosRes res = (GetPushInfosRes) msg.obj;
                            if (res != null && res.getResult() != null)
                            {
                                // The last-modify date is saved as text even when the list turns
                                // out to be empty.
                                Configs.setVPPushInfosLastDate(this,
                                                               String.valueOf(res.getLastModifyDate()));
                                ArrayList<PushInfo> infosItems = res.getResult();
                                if (infosItems != null && infosItems.size() > 0)
                                {
                                    // Sign-in state is read again for every item rather than taken
                                    // from onCreate, and null items are skipped.
                                    for (PushInfo infoItem : infosItems)
                                    {
                                        // type 7: new magazine
                                        if (infoItem != null
                                            && infoItem.getType() == 7
                                            && Configs.getSignInState(this))
                                        {
                                            // The generated id is both the PendingIntent request
                                            // code and the notification id. Distinct request codes
                                            // keep each notification's PendingIntent and its
                                            // extras separate under FLAG_UPDATE_CURRENT, instead
                                            // of one overwriting another.
                                            int id = MixPlayerApplication.generateNotificationID();
                                            intent = new Intent(this,
                                                                PreSplashActivity.class);
                                            // NEW_TASK is needed to start an activity from a
                                            // service context; CLEAR_TOP clears activities above
                                            // an existing PreSplashActivity in its task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra(MessageService.KEY_NOTIFICATION_ID,
                                                            id);
                                            intent.putExtra(MessageService.KEY_MESSAGE_TYPE,
                                                            infoItem.getType());
                                            intent.putExtra(MessageService.KEY_MESSAGE_REFID,
                                                            infoItem.getRefId());
                                            intent.putExtra(KEY_MESSAGE_MAGAZINE_ID, infoItem.getMagazineId());
                                            intent.putExtra(MessageService.KEY_NOTIFICATION,
                                                            "from_notification");
                                            pendingIntent = PendingIntent.getActivity(this,
                                                                                      id,
                                                                                      intent,
                                                                                      PendingIntent.FLAG_UPDATE_CURRENT);
                                            // The item's message text is inserted into the
                                            // notification_new_magazine format string.
                                            message = String.format(getString(R.string.notification_new_magazine),
                                                                    infoItem.getMessage());
                                            Notification.Builder builder = new Notification.Builder(this);
                                            notification = builder.setSmallIcon(R.drawable.logo_small)
                                                                  .setContentTitle(getString(R.string.app_name))
                                                                  .setWhen(System.currentTimeMillis())
                                                                  .setContentText(message)
                                                                  .setContentIntent(pendingIntent)
                                                                  .getNotification();
                                            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            // Posts under the same id that the intent carries as
                                            // KEY_NOTIFICATION_ID.
                                            nm.notify(id, notification);
                                        }
                                    }
                                }
                            }
                        }

                        // Runs after every matched reply, whether it succeeded or failed; with no
                        // other tracked request, the service ends.
                        if (requestVPIds.isEmpty() && mRequestNormalMessagesId == 0)
                        {
                            stopSelf();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
