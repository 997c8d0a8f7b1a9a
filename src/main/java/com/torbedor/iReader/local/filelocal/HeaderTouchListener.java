package com.torbedor.iReader.local.filelocal;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the folder list's touches to its gesture detector (taps on the pinned label); the list
 * handles every touch itself as well.
 */
class HeaderTouchListener implements View.OnTouchListener {

	private final FileLocalListView listView;

	HeaderTouchListener(FileLocalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		listView.gestureDetector.onTouchEvent(event);
		return false;
	}
}
