/*
 * Stand-in for the UnionPay payment plugin SDK (com.unionpay), which no registry serves.
 * Only the call the app makes. The real plugin opens its own pay screen; this stand-in opens
 * the plain PayActivity stand-in, which never pays.
 */
package com.unionpay;

import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	public static int startSamsungPay(Context context, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(context, payActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		try {
			context.startActivity(intent);
			return 0;
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
