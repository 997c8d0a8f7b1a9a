/*
 * A frame layout that animates its own scroll position with a decelerating Scroller.
 * startHorizontalScroll or startVerticalScroll starts a 300 ms scroll along one axis and
 * invalidates. computeScroll, called during drawing, then applies each Scroller step to this
 * layout and requests another pass until the Scroller finishes.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.nortetec.smagazine.R;

public class BookShelf_EX extends FrameLayout {

	protected static final int INDEX_0 = 0;
	protected static final int INDEX_1 = 1;
	
	protected static final int INDEX_2 = 2;
	protected Scroller scroller;
	
	
	public BookShelf_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public BookShelf_EX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}
	
	public BookShelf_EX(Context context) {
		super(context);
		initScroller(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l + 500, t, r, b);
	}

	private void initScroller(Context context) {
		Interpolator interpolator = AnimationUtils.loadInterpolator(context,
				R.anim.interpolator_decelerate);
		scroller = new Scroller(context, interpolator);
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Both axes are applied, and each start method holds the other axis at 0; so
			// startVerticalScroll(100, 50) also snaps x back to 0.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * sX is the start and offset the distance, so the scroll ends at sX + offset.
	 */
	public void startHorizontalScroll(int sX, int offset){
		scroller.startScroll(sX, 0, offset, 0,300);
		postInvalidate();
	}
	
	public void startVerticalScroll(int sY, int offset) {
		scroller.startScroll(0, sY, 0, offset, 300);
		postInvalidate();
	}
}
