package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * A tap on a tab turns to its page (by time, by name, not on shelf).
 */
class TabClickListener implements View.OnClickListener {
	final ActivityCloud activity;

	TabClickListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int tab = v == activity.timeTab ? 0 : v == activity.nameTab ? 1 : 2;
		activity.viewPager.setCurrentItem(tab);
		activity.selectTab(tab);
	}
}
