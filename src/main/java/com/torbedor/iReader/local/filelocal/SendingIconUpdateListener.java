package com.torbedor.iReader.local.filelocal;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The sending icon rises out of the banner (to top, below 0) and comes up again from below (by
 * bottom).
 */
class SendingIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final LocalBookFragment fragment;
	final float top;
	final ImageView icon;
	final float bottom;

	SendingIconUpdateListener(LocalBookFragment fragment, int top, ImageView icon, int bottom) {
		this.fragment = fragment;
		this.top = top;
		this.icon = icon;
		this.bottom = bottom;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		icon.setTranslationY(value >= top ? value : value - top + bottom);
	}
}
