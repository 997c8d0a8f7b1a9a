package com.torbedor.iReader.local.filelocal;

import android.animation.Animator;

/**
 * The send banner is fully shown at the end of its animation.
 */
class SendingAnimationListener implements Animator.AnimatorListener {

	final LocalBookFragment fragment;

	SendingAnimationListener(LocalBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.wifiSendingView.setAlpha(1f);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		fragment.wifiSendingView.setAlpha(1f);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
