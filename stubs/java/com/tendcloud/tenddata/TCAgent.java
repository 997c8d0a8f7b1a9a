/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry serves.
 * Only the calls the app makes. The real agent batches these events and sends them to TalkingData's
 * servers; this stand-in sends nothing and only writes each event to logcat.
 */
package com.tendcloud.tenddata;

import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
	}

	public static void onPageStart(Context context, String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String eventLabel) {
		Log.d(TAG, "onEvent " + eventId + " / " + eventLabel);
	}

	public static void onEvent(Context context, String eventId, String eventLabel, Map<String, ?> map) {
		Log.d(TAG, "onEvent " + eventId + " / " + eventLabel + " " + map);
	}
}
