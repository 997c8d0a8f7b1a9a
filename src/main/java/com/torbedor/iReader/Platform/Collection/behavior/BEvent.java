package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * The reader's behaviour analytics: each event (a name with parameters, a click, a show, a pause or
 * resume of a watched screen) is posted as one JSON record to the analytics server, which the host
 * rewrite sends to the stand-in, the way the magazine's analytics posts its records.
 */
public class BEvent {

    static final String URL_EVENT = "http://analytics.example/clientinterface.ashx?cmd=reader_event";

    public static void event(String name) {
        post(name, null);
    }

    public static void event(String name, String value) {
        post(name, Collections.singletonMap("value", value));
    }

    public static void event(String name, Map<String, String> params) {
        post(name, params);
    }

    public static void clickEvent(Map<String, String> params, boolean realtime, Object extra) {
        post("click", params);
    }

    public static void showEvent(Map<String, String> params, boolean realtime, Object extra) {
        post("show", params);
    }

    /** A screen being watched goes to the background (the session pauses). */
    public static void onPause() {
        post("pause", null);
    }

    public static void onResume() {
        post("resume", null);
    }

    private static void post(String name, Map<String, String> params) {
        try {
            JSONObject record = new JSONObject();
            record.put("event", name);
            if (params != null)
                record.put("params", new JSONObject(params));
            new HttpRequest().postData(URL_EVENT, ("[" + record + "]").getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
