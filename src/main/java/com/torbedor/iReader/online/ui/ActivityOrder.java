/*
 * Shows the page named by the intent's "Url" extra in the web view inherited from ActivityFee,
 * setting hideProgress and clearing the account config's trackAppState before loading. A message
 * whose what is 603 closes the activity after the parent has handled it.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * 订阅
 */
public class ActivityOrder extends ActivityFee {

	private String url;
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what) {
		case 603:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideProgress = true;
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("Url");
		}

		com.torbedor.iReader.account.AccountManager.getInstance().getConfig().trackAppState = false;
		webView.loadUrl(url);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
	}
}
