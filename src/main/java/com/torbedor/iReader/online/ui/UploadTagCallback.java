package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

/** The user's book tags are saved by the server ("code" 0): they are not sent again. */
class UploadTagCallback implements BaseRequest {
    private final ActivityOnline activity;

    UploadTagCallback(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onHttpEvent(HttpResponse response, int event, Object data) {
        if (event != HttpRequest.EVENT_STRING)
            return;
        try {
            if (new JSONObject(String.valueOf(data)).optInt("code", -1) == 0)
                SPHelper.getInstance().setString("uploadSendBookData", "");
        } catch (Exception e) {
        }
    }
}
