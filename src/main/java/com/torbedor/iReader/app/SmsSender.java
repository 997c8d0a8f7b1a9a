package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

/**
 * Sends the SMS of the carrier-billing fees through the system's SmsManager. A send that the
 * system reports as failed gives the callback result 0 at once; a sent message waits for the
 * carrier's confirmation, which nothing here delivers, so the timeout runs after TIMEOUT_MS.
 * One message is in progress at a time; cancel() drops it.
 */
public class SmsSender {

    public interface Callback {
        /** result: 1 sent and confirmed, 0 failed. */
        void onResult(int result, Object sender);
    }

    public static final long TIMEOUT_MS = 30000;
    static final String ACTION_SENT = "com.torbedor.iReader.SMS_SENT";

    private static Handler handler;
    private static Runnable pendingTimeout;
    private static BroadcastReceiver sentReceiver;

    public static void send(String address, String content) {
        send(address, content, null, null, null);
    }

    public static synchronized void send(String address, String content, final Callback callback,
                                         final Object sender, Runnable timeout) {
        cancel();
        Context context = APP.getAppContext();
        PendingIntent sent = null;
        if (callback != null) {
            sentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (getResultCode() != Activity.RESULT_OK) {
                        cancel();
                        callback.onResult(0, sender);
                    }
                }
            };
            context.registerReceiver(sentReceiver, new IntentFilter(ACTION_SENT), Context.RECEIVER_NOT_EXPORTED);
            sent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SENT).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
        }
        if (timeout != null) {
            final Runnable onTimeout = timeout;
            pendingTimeout = new Runnable() {
                public void run() {
                    cancel();
                    onTimeout.run();
                }
            };
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(pendingTimeout, TIMEOUT_MS);
        }
        try {
            SmsManager.getDefault().sendTextMessage(address, null, content, sent, null);
        } catch (RuntimeException e) {
            cancel();
            if (callback != null)
                callback.onResult(0, sender);
        }
    }

    public static synchronized void cancel() {
        if (pendingTimeout != null && handler != null)
            handler.removeCallbacks(pendingTimeout);
        pendingTimeout = null;
        if (sentReceiver != null) {
            try {
                APP.getAppContext().unregisterReceiver(sentReceiver);
            } catch (RuntimeException e) {
            }
            sentReceiver = null;
        }
    }
}
