/*
 * A horizontal pager that lays out its visible children side by side, each at its measured width,
 * and moves between them by scrolling its own content. While touching, the content is dragged by
 * the finger delta. On release, the tracked velocity decides whether to go one page back, one
 * forward, or snap to the nearest page. currentPage and pageCount are kept here, while
 * halfPageWidth, pageWidth, lastMotionX, scroller and the scroll helpers come from AbsHScroller.
 * On the first page, a rightward drag switches the GuestureLayout gesture on; otherwise it stays
 * off during touches.
 */
package com.torbedor.iReader.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.torbedor.iReader.app.ui.GuestureLayout;

public class ScrollerFullScreenHorizontal extends AbsHScroller {

	private int currentPage;
	private VelocityTracker velocityTracker;
	private OnPageChangeListener pageChangeListener;
	private int pageCount;

	public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollerFullScreenHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollerFullScreenHorizontal(Context context) {
		super(context);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// pageCount is rebuilt on every layout from children that are not GONE, and halfPageWidth
		// is set from the first such child only while it is still zero.
		int childLeft = 0;
		int childCount = getChildCount();
		pageCount = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView != null && childView.getVisibility() != View.GONE) {
				int childWidth = childView.getMeasuredWidth();
				if (halfPageWidth == 0)
					halfPageWidth = childWidth >> 1;
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
				++pageCount;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);

		// Reapplies the scroll offset after measuring so the current page stays in view when the
		// width changes; for example, page 2 at width 1080 scrolls to 2160.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		float x = ev.getX();
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			GuestureLayout.setGestureEnabled(false);
			lastMotionX = x;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			// A negative delta means the finger moved right. The value returned is the
			// superclass's, and this local result only sets whether GuestureLayout's gesture is
			// enabled.
			intercept = (currentPage == 0 && deltaX < 0);
			GuestureLayout.setGestureEnabled(intercept);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int velocityX = 0;
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}

			// Stops a running page animation so the new drag starts from the current offset.
			if (!scroller.isFinished())
				abortAnimation();

			lastMotionX = x;
			GuestureLayout.setGestureEnabled(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - event.getX());
			setDragging(true);
			// Dragging happens only when there is more than one page and canScroll allows it, and
			// lastMotionX advances only when the content actually moves.
			if (pageCount > 1 && canScroll(getScrollX(), getScrollY(), x, y, deltaX)) {
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);
				lastMotionX = x;
				scrollBy(deltaX, 0);
			}
			GuestureLayout.setGestureEnabled(currentPage == 0 && deltaX < 0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				// Velocity is in pixels per second, and a positive value means the finger moved
				// right.
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}

			if (pageCount > 1)
				handleFling(action, (int) event.getX(), (int) event.getY(), velocityX);
			endDrag();
			releaseVelocityTracker();
			break;
		}

		// Every event is consumed, whichever action it carries.
		return true;
	}

	protected void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void handleFling(int action, int x, int y, int velocityX) {
		// Velocity is compared against half a page width. With halfPageWidth 540, a flick of +800
		// px/s from page 2 goes to page 1, while -300 snaps to the nearest page.
		if (velocityX > halfPageWidth && currentPage > 0)
			scrollToPage(currentPage - 1);
		else if (velocityX < -halfPageWidth && currentPage < pageCount - 1)
			scrollToPage(currentPage + 1);
		else
			snapToPage();
	}

	public void scrollToPage(int whichPage) {
		// The target is clamped into the range 0 to pageCount-1, and the animation duration equals
		// the distance in pixels.
		whichPage = Math.max(0, Math.min(whichPage, pageCount - 1));
		int newX = whichPage * this.getWidth();
		int sx = getScrollX();
		int newXDelta = newX - sx;
		int duration = Math.abs(newXDelta);
		if (sx != pageWidth * whichPage) {
			startScroll(sx, newXDelta, duration);
			currentPage = whichPage;
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(currentPage, this.getChildAt(currentPage));
			}
		} else if (pageChangeListener != null && sx != 0) {
			pageChangeListener.onPageReselected(getChildAt(currentPage));
		}
	}

	public void snapToPage() {
		// Rounds to the nearest page: with pageWidth 1080 and halfPageWidth 540, scrollX 1700
		// gives (1700+540)/1080 = 2.
		int whichPage = (getScrollX() + halfPageWidth) / pageWidth;
		scrollToPage(whichPage);
	}

	@Override
	protected boolean canScroll(int sx, int sy, float x, float y, int deltaX) {
		// Blocks dragging left of the first page or right past the last one.
		if (sx <= 0 && deltaX < 0 || sx >= (pageCount - 1) * pageWidth && deltaX > 0)
			return false;
		return true;
	}

	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}
}
