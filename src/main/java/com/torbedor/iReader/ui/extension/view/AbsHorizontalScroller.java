/*
 * Base layout for horizontally paged containers whose subclasses drive scrolling through a
 * Scroller created in every constructor. computeScroll reads the Scroller's current position on
 * each frame, scrolls there and posts another invalidate while the animation runs, so a subclass
 * only has to start the Scroller and invalidate once. canScrollInDirection treats the content as
 * one page per child, each as wide as this view. abortScroll stops an unfinished animation. The
 * VelocityTracker field is not set here.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public abstract class AbsHorizontalScroller extends  ViewGroup {
	protected Scroller scroller;
	protected VelocityTracker velocityTracker;
	
	public AbsHorizontalScroller(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	public AbsHorizontalScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public AbsHorizontalScroller(Context context) {
		super(context, null);
		initScroller(context);
	}
	
	private void initScroller(Context context){
		scroller=new Scroller(context);
	}
	
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) 
	{
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void computeScroll()
	{
		// computeScrollOffset returns false once the animation has finished, which ends the
		// invalidate loop.
		if (scroller.computeScrollOffset()) 
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * The sign of touchSlope gives the direction: negative moves toward the start, positive toward
	 * the end, and zero is always allowed. With 3 children and width 480 the last page starts at
	 * scrollX 960, so a positive value there returns false.
	 */
	protected boolean canScrollInDirection(int touchSlope)
	{
		if( getScrollX() <=0 && touchSlope<0 )
			return false;
		
		if( getScrollX() >= (getChildCount()-1)*getWidth() && touchSlope>0)
			return false;
		
		return true;
	}
	
	protected void abortScroll() {
		if (scroller != null && !scroller.isFinished()) {
			scroller.abortAnimation();

		}
	}
}
