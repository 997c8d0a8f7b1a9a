/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls, plus what the stand-in pieces need among themselves. The real SDK draws with the
 * S Pen through native libraries. This stand-in reports the pen device as unsupported
 * (Spen.isFeatureEnabled is false), so the app takes its finger path, and gives it a plain
 * finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen.engine;

/** Told when the S Pen is pulled out or put back (never, without a pen). */
public interface SpenPenDetachmentListener {
	void onDetached(boolean detached);
}
