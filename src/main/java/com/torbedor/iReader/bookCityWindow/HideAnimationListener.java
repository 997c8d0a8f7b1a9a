package com.torbedor.iReader.bookCityWindow;

import android.view.animation.Animation;

/**
 * The end of a window's hide animation: the window is closed.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final AbsCommonWindow window;

	HideAnimationListener(AbsCommonWindow window) {
		this.window = window;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		window.onHideEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
