package com.torbedor.iReader.online.ui;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

/** The cart's count from the store ({"num": n}) on the cart icon's red dot. */
class CartCountCallback implements BaseRequest {
    private final ActivityOnline activity;

    CartCountCallback(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onHttpEvent(HttpResponse response, int event, Object data) {
        if (event != HttpRequest.EVENT_STRING)
            return;
        final int count;
        try {
            count = new JSONObject(String.valueOf(data)).getInt("num");
        } catch (Exception e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.shopIcon.setPointCount(count);
            }
        });
    }
}
