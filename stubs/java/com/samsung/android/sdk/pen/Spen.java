/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls. The real SDK draws with the S Pen through native libraries. This stand-in
 * reports the pen device as unsupported (Spen.isFeatureEnabled is false), so the app takes its finger
 * path, and gives it a plain finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {

	/** Feature id of the pen device itself. */
	public static final int DEVICE_PEN = 0;

	/** Nothing to load: the stand-in has no native library. */
	public void initialize(Context context) throws SsdkUnsupportedException {
	}

	/** No feature is available: there is no pen device behind this stand-in. */
	public boolean isFeatureEnabled(int type) {
		return false;
	}
}
