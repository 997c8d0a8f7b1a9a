package com.torbedor.iReader.core.softUpdate;

import android.app.Activity;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

/**
 * Asks the server for the reader's latest version ({"version": n}) and tells the user when it is
 * newer than this one.
 */
public class SoftUpdate {

    static final String URL_VERSION = "http://api.example/zybook3/app/version.php";

    public static void check(final Activity activity) {
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                if (event != HttpRequest.EVENT_STRING)
                    return;
                try {
                    if (new JSONObject(String.valueOf(data)).optInt("version") > Device.APP_UPDATE_VERSION)
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                APP.showToast(R.string.soft_update_new);
                            }
                        });
                } catch (Exception e) {
                }
            }
        });
        request.getUrlString(URL.appendURLParam(URL_VERSION));
    }
}
