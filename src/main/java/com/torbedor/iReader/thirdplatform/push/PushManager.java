package com.torbedor.iReader.thirdplatform.push;

import android.content.Intent;

import com.torbedor.iReader.app.APP;

/**
 * Hands a push message that the reader received on to the screens: a broadcast (ACTION_PUSH, in
 * the app only) with the message's id, type and pull flag.
 */
public class PushManager {

    public static final String ACTION_PUSH = "com.torbedor.iReader.PUSH_MESSAGE";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void dispatch(PushMessage message) {
        Intent intent = new Intent(ACTION_PUSH).setPackage(APP.getPackageName());
        intent.putExtra("pushId", message.pushId);
        intent.putExtra("type", message.type);
        intent.putExtra("refreshPull", message.refreshPull);
        APP.getAppContext().sendBroadcast(intent);
    }
}
