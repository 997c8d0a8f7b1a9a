package com.torbedor.iReader.local.filelocal;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * The send banner fades in over the title's shadow (shown from shaderTop), which fades out.
 */
class SendingAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final LocalBookFragment fragment;
	final View shader;

	SendingAnimationUpdateListener(LocalBookFragment fragment, View shader, int shaderTop) {
		this.fragment = fragment;
		this.shader = shader;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		fragment.wifiSendingView.setAlpha(animation.getAnimatedFraction());
		shader.setAlpha(1f - animation.getAnimatedFraction());
	}
}
