/*
 * Stand-in for the UnionPay plugin's pay screen (com.unionpay.uppay.PayActivity). It pays nothing:
 * it answers "cancel" at once, as a user who leaves the pay screen would.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
