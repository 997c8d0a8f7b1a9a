package com.torbedor.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

/**
 * Stand-in for the ad module's schedule manager (an ad service, not rebuilt here). It asks the ad server
 * for the schedule, keeps the schedule it is given and announces it ("com.torbedor.ad.schedule.updated");
 * scheduling sets the alarm for the next update (after the schedule's refresh seconds). It shows no ads.
 */
public class AdScheduleManager {
    static final String URL_SCHEDULE = "http://ad.example/ad/schedule";
    static final String RECEIVER = "com.torbedor.iReader.ad.DaemonReceiver";
    private static AdScheduleManager instance;
    private JSONObject schedule;

    public static synchronized AdScheduleManager getInstance() {
        if (instance == null) {
            instance = new AdScheduleManager();
        }
        return instance;
    }

    public void requestUpdate(final Context context) {
        final Context app = context.getApplicationContext();
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, int event, Object data) {
                if (event == HttpRequest.EVENT_STRING) {
                    prefs(app).edit().putString("schedule", (String) data).commit();
                    app.sendBroadcast(new Intent("com.torbedor.ad.schedule.updated").setClassName(app, RECEIVER));
                }
            }
        });
        request.getUrlString(URL_SCHEDULE);
    }

    public void loadSchedule(Context context) {
        try {
            schedule = new JSONObject(prefs(context).getString("schedule", "{}"));
        } catch (Exception e) {
            schedule = new JSONObject();
        }
    }

    public void scheduleAds(Context context) {
        int refresh = schedule == null ? 0 : schedule.optInt("refresh");
        if (refresh <= 0) {
            return;
        }
        Intent update = new Intent("com.torbedor.ad.schedule.update").setClassName(context, RECEIVER);
        AlarmManager alarms = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + refresh * 1000L,
                PendingIntent.getBroadcast(context, 0, update, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_schedule", Context.MODE_PRIVATE);
    }
}
