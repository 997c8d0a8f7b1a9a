package com.torbedor.iReader.cloud3.ui;

import android.view.View;

/**
 * A tap anywhere on the long-press guide closes it.
 */
class GuideClickListener implements View.OnClickListener {
	final CloudFragment fragment;
	final View guideLayout;

	GuideClickListener(CloudFragment fragment, View guideLayout) {
		this.fragment = fragment;
		this.guideLayout = guideLayout;
	}

	@Override
	public void onClick(View v) {
		fragment.rootLayout.removeView(guideLayout);
	}
}
