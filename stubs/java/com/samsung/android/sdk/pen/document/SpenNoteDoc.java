/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls, plus what the stand-in pieces need among themselves. The real SDK draws with the
 * S Pen through native libraries. This stand-in reports the pen device as unsupported
 * (Spen.isFeatureEnabled is false), so the app takes its finger path, and gives it a plain
 * finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen.document;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/** A note of pages, each width x height in page units. */
public class SpenNoteDoc {

	private final int mWidth;
	private final int mHeight;
	private final List<SpenPageDoc> mPages = new ArrayList<SpenPageDoc>();
	private boolean mClosed;

	public SpenNoteDoc(Context context, int width, int height) throws IOException {
		mWidth = width;
		mHeight = height;
	}

	public SpenPageDoc appendPage() {
		checkOpen();
		SpenPageDoc page = new SpenPageDoc(mWidth, mHeight);
		mPages.add(page);
		return page;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void close() throws IOException {
		for (SpenPageDoc page : mPages) {
			page.release();
		}
		mPages.clear();
		mClosed = true;
	}

	private void checkOpen() {
		if (mClosed) {
			throw new IllegalStateException("SpenNoteDoc is closed");
		}
	}
}
