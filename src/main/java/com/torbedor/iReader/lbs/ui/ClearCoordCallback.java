package com.torbedor.iReader.lbs.ui;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

import nearby.LbsLocationManager;

/**
 * The store's answer to clearing the position ({"status":0} when cleared): the stored position
 * goes too and the page loads again (4004); else the net error is shown.
 */
class ClearCoordCallback implements BaseRequest {
    private final LBS_BookPage_Activity activity;

    ClearCoordCallback(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onHttpEvent(HttpResponse response, final int event, final Object data) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                APP.hideProgressDialog();
                boolean cleared = false;
                try {
                    cleared = event == HttpRequest.EVENT_STRING && new JSONObject((String) data).optInt("status", -1) == 0;
                } catch (Exception e) {
                    cleared = false;
                }
                if (!cleared) {
                    APP.showToast(R.string.tip_net_error);
                    return;
                }
                LbsLocationManager.getInstance().clearPosition();
                APP.showToast(R.string.lbs_clear_done);
                activity.handler.sendEmptyMessage(4004);
            }
        });
    }
}
