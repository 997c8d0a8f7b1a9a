/*
 * Handles two ad-schedule broadcast actions. The request action asks AdScheduleManager to fetch an
 * update. The completion action reloads the stored schedule and then schedules ads from it. Any
 * other action, a null intent or an empty action is ignored.
 */
package com.torbedor.iReader.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.ad.AdScheduleManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LogUtil;

public class DaemonReceiver extends BroadcastReceiver {
    public DaemonReceiver(){
        // APP.init() runs each time the receiver is constructed, so app-wide setup is done before
        // onReceive reaches the managers.
        APP.init();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if("com.torbedor.ad.schedule.update".equals(action)){
                    LogUtil.log("LOG", "Receiver update adSchedule broadcast");
                    AdScheduleManager.getInstance().requestUpdate(context);
                }else if("com.torbedor.ad.schedule.updated".equals(action)){
                    LogUtil.log("LOG", "AdSchedule is updated");
                    // Loading comes first so scheduleAds runs only after the updated schedule has
                    // been read.
                    AdScheduleManager.getInstance().loadSchedule(context);
                    AdScheduleManager.getInstance().scheduleAds(context);
                }
            }
        }
    }

}
