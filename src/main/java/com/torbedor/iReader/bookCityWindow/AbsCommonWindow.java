/*
 * Abstract base for sliding windows built on RelativeLayout. Subclasses build their views in
 * initView and supply the show and hide animations. show() starts the show animation when animated
 * is on, and always reports ACTION_OPEN to the action listener. hide() either starts the hide
 * animation or, with animation off, reports ACTION_CLOSE at once. When the hide animation is used,
 * onHideEnd sends that close report instead.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.view.bookCityWindow.CloseListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowActionListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowStateListener;

public abstract class AbsCommonWindow extends RelativeLayout {
	protected boolean animated = true;
	protected WindowCallback windowListener;
	protected WindowStateListener stateListener;
	protected WindowActionListener actionListener;
	public CloseListener closeListener;

	/**
	 * Both listeners get this window and are attached to every animation that the two start
	 * methods build.
	 */
	protected Animation.AnimationListener showAnimationListener = new ShowAnimationListener(this);
	protected Animation.AnimationListener hideAnimationListener = new HideAnimationListener(this);

	public AbsCommonWindow(Context context) {
		super(context);
		initView(context);
	}

	public AbsCommonWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AbsCommonWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Called from each constructor. A subclass's own field initializers have not run yet at that
	 * point, so a field assigned here must have no initializer, or the initializer overwrites it
	 * once the super constructor returns.
	 */
	protected abstract void initView(Context context);

	protected abstract Animation createShowAnimation();


	protected abstract Animation createHideAnimation();

	public void show() {
		if (animated) {
			startShowAnimation();
		}
		if (actionListener != null) {
			actionListener.onAction(WindowActionListener.ACTION_OPEN);
		}
	}

	/**
	 * With animation on, ACTION_CLOSE is not sent here but by onHideEnd, so each close is reported
	 * once either way.
	 */
	public void hide() {
		if (animated) {
			startHideAnimation();
		} else if (actionListener != null) {
			actionListener.onAction(WindowActionListener.ACTION_CLOSE);
		}
	}

	private void startShowAnimation() {
		// A new animation is built on each call, so a subclass can vary it (for example its
		// duration) between shows.
		Animation animation = createShowAnimation();
		animation.setAnimationListener(showAnimationListener);
		startAnimation(animation);
	}

	private void startHideAnimation() {
		Animation animation = createHideAnimation();
		animation.setAnimationListener(hideAnimationListener);
		startAnimation(animation);
	}

	public void setWindowListener(WindowCallback l) {
		windowListener = l;
	}

	public void setStateListener(WindowStateListener l) {
		stateListener = l;
	}

	public void setActionListener(WindowActionListener l) {
		actionListener = l;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/** The show animation has ended. */
	protected void onShowEnd() {
	}

	/** The hide animation has ended: the window is closed. */
	protected void onHideEnd() {
		if (actionListener != null) {
			actionListener.onAction(WindowActionListener.ACTION_CLOSE);
		}
	}
}
