package com.torbedor.iReader.bookCityWindow;

import android.view.animation.Animation;

/**
 * The end of a window's show animation: the window is shown.
 */
class ShowAnimationListener implements Animation.AnimationListener {
	final AbsCommonWindow window;

	ShowAnimationListener(AbsCommonWindow window) {
		this.window = window;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		window.onShowEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
