/*
 * Stand-in for the PayEco payment plugin SDK (com.payeco.android.plugin), which no registry serves.
 * Only the call the app makes. The real plugin opens its own pay screen; this stand-in pays nothing:
 * it answers at once that the user cancelled (error code "0101", no result).
 */
package com.payeco.android.plugin;

import android.app.Activity;

import java.util.Map;

public class PayecoPluginPayIn {

	public static final String CODE_CANCELLED = "0101";

	public static void doPay(Activity activity, Map<String, String> params, PayecoPluginPayCallBack callBack) {
		callBack.callBack(null, CODE_CANCELLED, "cancelled");
	}
}
