/*
 * A variant of AbsViewGridBookShelf with no leading offset that takes its folder padding from the
 * static value BookImageFolderView caches. Each touch-down switches BookShelfMain's shared touch
 * flag off so the shelf slide leaves this gesture alone, and BookShelfMain switches it back on at
 * its next down or up.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewGridMoveToFolder extends AbsViewGridBookShelf {

	public ViewGridMoveToFolder(Context context) {
		super(context);
	}

	public ViewGridMoveToFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewGridMoveToFolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLeadingOffset() {
		return 0;
	}
	
	@Override
	protected int getFolderPadding() {
		// This stays -1 until some BookImageFolderView has computed its geometry.
		return BookImageFolderView.cachedPadding;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The flag is cleared before the event reaches children or the shelf, so the
			// surrounding BookShelfMain sees touch disabled for this gesture.
			BookShelfMain.setTouchEnabled(false);
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Empty, so requests to cancel a pending long press on this grid have no effect.
	 */
	@Override
	public void cancelLongPress() {
	}
}
