package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the edit bar has slid away, the page leaves its edit mode.
 */
class EditBarHideListener implements Animation.AnimationListener {
	final CloudFragment fragment;
	final BaseCloudAdapter adapter;

	EditBarHideListener(CloudFragment fragment, BaseCloudAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.topEditLayout.setVisibility(View.GONE);
		adapter.isEditMode = false;
		adapter.clearSelected();
		adapter.notifyDataSetChanged();
		fragment.viewPager.setCanScroll(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
