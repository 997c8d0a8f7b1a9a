package com.torbedor.iReader.thirdplatform.push;

import android.provider.Settings;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads push payloads and names this client to the push channel. */
public class PushHelper {

    /**
     * A payload (JSON: id, type, title, content, url, refreshPull; fromYunba: as the push channel delivers
     * it) as a message; null when it is no JSON object.
     */
    public static PushMessage parseMessage(String payload, boolean fromYunba) {
        if (payload == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            PushMessage message = new PushMessage();
            message.pushId = json.optString("id");
            message.type = json.has("type") ? json.getString("type") : null;
            message.title = json.optString("title");
            message.content = json.optString("content");
            message.url = json.optString("url");
            message.refreshPull = json.optString("refreshPull");
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(APP.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app's id at the push channel. */
    public static String getAppId() {
        return APP.getString(R.string.reader_push_app_id);
    }
}
