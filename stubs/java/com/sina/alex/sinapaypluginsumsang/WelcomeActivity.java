/*
 * Stand-in for the separate Sina pay plugin app (package com.sina.alex.sinapaypluginsumsang), whose
 * WelcomeActivity SinaPay starts with the signed order string in the extra "orderInfo". It pays nothing:
 * it reads the order, answers at once by the broadcast the bridge waits for
 * (com.sina.alex.payplugin.broadcast.sumsang) with orderState "cancel", never "done", and finishes,
 * as a user who leaves the pay screen would.
 */
package com.sina.alex.sinapaypluginsumsang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orderInfo = getIntent().getStringExtra("orderInfo");
		Log.d("SinaPayPlugin", "order " + orderInfo + ": cancel");
		sendBroadcast(new Intent("com.sina.alex.payplugin.broadcast.sumsang").putExtra("orderState", "cancel"));
		finish();
	}
}
