package com.torbedor.iReader.cloud3.ui;

import android.widget.PopupWindow;

/**
 * The sort popup closed: the tab shown loads again when the new order made it stale.
 */
class SortPopupDismissListener implements PopupWindow.OnDismissListener {
	final ActivityCloud activity;

	SortPopupDismissListener(ActivityCloud activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		int tab = activity.getCurrentTab();
		if (tab != -1) {
			activity.selectTab(tab);
		}
	}
}
