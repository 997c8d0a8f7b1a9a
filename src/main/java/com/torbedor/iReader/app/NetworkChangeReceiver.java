/*
 * On each connectivity-change broadcast, compares the previously saved network type with the
 * current one and then stores and records the current type. Only when the two differ does it
 * notify the APK download manager, raise an app event carrying both types, and rebroadcast them as
 * the extras "lastType" and "newType".
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.tools.LogUtil;

public class NetworkChangeReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
                // The saved type has to be read here, before saveNetworkType overwrites it a few
                // lines below.
                int lastType = DeviceInfo.getSavedNetworkType(context);

                int nowType = Device.getNetType();
                DeviceInfo.saveNetworkType(nowType);
                DeviceInfo.recordNetworkType(APP.getAppContext());

                LogUtil.log("LOG", "New Type:" + nowType + " lastType: " + lastType);

                // A broadcast that leaves the type unchanged, for example 1 then 1, still updates
                // storage but triggers no notifications.
                if(lastType != nowType){
                    ApkDownloadManager.onNetworkChanged();
                    APP.notifyEvent(910026, lastType, nowType);
                    
                    Intent adIntent=new Intent("com.torbedor.iReader.net.change");
                    adIntent.putExtra("lastType", lastType);
                    adIntent.putExtra("newType", nowType);
                    context.sendBroadcast(adIntent);
                }
            }
        }
    }
}
