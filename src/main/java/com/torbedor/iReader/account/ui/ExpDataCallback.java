package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.account.ExperienceData;

/**
 * Hands the fetched reading experience to the experience page's handler: message 6001 shows it,
 * 6003 shows the no-experience state.
 */
public class ExpDataCallback {
	private final AccountExperienceActivity activity;

	public ExpDataCallback(AccountExperienceActivity activity) {
		this.activity = activity;
	}

	public void onExperience(ExperienceData data, boolean hasData) {
		activity.handler.obtainMessage(hasData ? 6001 : 6003, data).sendToTarget();
	}
}
