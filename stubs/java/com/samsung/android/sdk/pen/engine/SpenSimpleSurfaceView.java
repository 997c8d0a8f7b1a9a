/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls, plus what the stand-in pieces need among themselves. The real SDK draws with the
 * S Pen through native libraries. This stand-in reports the pen device as unsupported
 * (Spen.isFeatureEnabled is false), so the app takes its finger path, and gives it a plain
 * finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * The simple drawing surface: a SpenSurfaceView that first hands each touch to its pre-touch
 * listener, and captures what it shows.
 */
public class SpenSimpleSurfaceView extends SpenSurfaceView {

	private SpenTouchListener mPreTouchListener;
	private boolean mToolTipEnabled;

	public SpenSimpleSurfaceView(Context context) {
		super(context);
	}

	public void setPreTouchListener(SpenTouchListener listener) {
		mPreTouchListener = listener;
	}

	/** The real SDK shows the tool's size while it draws; the stand-in only keeps the choice. */
	public void setToolTipEnabled(boolean enabled) {
		mToolTipEnabled = enabled;
	}

	/** The page with its drawing, at the page's size; the real SDK can leave the background out. */
	public Bitmap captureCurrentView(boolean includeBlank) {
		return capturePage(1f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPreTouchListener != null && mPreTouchListener.onTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void close() {
		mPreTouchListener = null;
		super.close();
	}
}
