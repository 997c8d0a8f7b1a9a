package com.torbedor.iReader.local.filelocal;

import listener.AliquotListener;

/** A tap on a tab shows its page. */
class SwitchAnimationListener implements AliquotListener {

	private final ActivityLocalBook activity;

	SwitchAnimationListener(ActivityLocalBook activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int index) {
		activity.pagerView.setCurrentItem(index);
	}
}
