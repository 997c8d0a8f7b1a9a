/*
 * Volley error for an authentication failure that can carry an Intent for resolving it. When that
 * intent is present, getMessage returns a fixed credentials prompt instead of the stored message.
 */
package com.torbedor.iReader.cache.base;

import android.content.Intent;

public class ErrorAuthFailure extends ErrorVolley {
	private Intent mResolutionIntent;

	public ErrorAuthFailure(Intent intent) {
		mResolutionIntent = intent;
	}

	public ErrorAuthFailure() {
	}
	
	public ErrorAuthFailure(VolleyNetworkResponse response) {
		super(response);
	}

	public ErrorAuthFailure(String detailMessage) {
		super(detailMessage);
	}

	public ErrorAuthFailure(String detailMessage, Exception reason) {
		super(detailMessage, reason);
	}
	
	public Intent getResolutionIntent() {
		return mResolutionIntent;
	}

	@Override
	public String getMessage() {
		if (mResolutionIntent != null) {
			return "User needs to (re)enter credentials.";
		}
		
		return super.getMessage();
	}
}
