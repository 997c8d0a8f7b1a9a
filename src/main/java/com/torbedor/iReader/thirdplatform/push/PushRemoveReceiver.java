/*
 * Listens for the app's push-remove broadcast and resets two stored push entries, the string to
 * empty and the count to zero; a null intent or any other action changes nothing.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LogUtil;

public class PushRemoveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LogUtil.debug("samTest", "PushRemoveReceiver:" + intent.getAction());
            if ("com.torbedor.iReader.push.remove".equals(intent.getAction())) {
                SPHelper.getInstance().setString("PUSH_BU_REMOVE_PF", "");
                SPHelper.getInstance().setInt("PUSH_BU_NUM_PF", 0);
            }
        }
    }
}
