package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;
import android.view.animation.Animation;

/**
 * The introduction's exit animation ended: the introduction is hidden.
 */
class IntroduceExitListener implements Animation.AnimationListener {
	private final ActivityDetail activity;

	IntroduceExitListener(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.introduceContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
