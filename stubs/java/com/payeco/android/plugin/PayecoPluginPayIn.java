/*
 * Stand-in for the PayEco payment plugin SDK (com.payeco.android.plugin), which no registry serves.
 * Only the call the app makes. The real plugin opens its own pay screen; this stand-in pays nothing:
 * it answers, as the plugin does once its screen closes (after the caller's pending messages), that
 * the user cancelled (error code "0101", no result).
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PayecoPluginPayIn {

	public static final String CODE_CANCELLED = "0101";

	public static void doPay(Activity activity, Map<String, String> params, final PayecoPluginPayCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.callBack(null, CODE_CANCELLED, "cancelled");
			}
		});
	}
}
