/*
 * A page-by-page Gallery for PDF pages that splits each drag between panning the current page and
 * moving the gallery. onScroll moves the page while its image is larger than the view, clamped at
 * the page edges, and hands the scroll to Gallery once an edge is reached; onFling turns any
 * horizontal fling into one left or right key press. On finger up, handleTouch measures velocity
 * to start the page's own fling or to settle after a drag. GestureListener handles taps: side
 * zones turn pages, the centre runs centerTapAction, and a double tap zooms between minimum and
 * maximum scale. Timestamps of double taps, two-finger moves and scrolls gate these handlers so
 * the tail of one gesture doesn't trigger another. currentPage is refreshed from the selected
 * PageView in onDown, in onScroll and on finger up.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LogUtil;

import java.util.ArrayList;

import pdfcore.PdfCoreManager;

public class PagesGallery extends Gallery {
	public static final long DEFAULT_DELAY_MS = 600;
	/**
	 * onDoubleTap ignores a second double tap that comes within 500 ms of the last one it handled.
	 */
	private static final long DOUBLE_TAP_MS = 500;
	GestureDetector gestureDetector;
	public PdfPage currentPage;
	VelocityTracker velocityTracker;

	public long lastTapTime;

	protected long lastEventTime;
	public long lastScrollTime;

	private long lastTouchTime;

	/**
	 * After a two-finger move, scrolls, flings and single taps are ignored for 600 ms, so the end
	 * of a pinch doesn't pan or turn the page.
	 */
	private static final long TOUCH_DELAY_MS = 600;
	/**
	 * onScroll ignores drags for 400 ms after lastScrollTime.
	 */
	private static final long SCROLL_WAIT_MS = 400;
	/**
	 * Single taps are ignored for 1200 ms after a handled double tap stamps lastTapTime.
	 */
	private static final long SINGLE_TAP_WAIT_MS = 1200;

	public PagesGallery(Context context) {
		super(context);

		initFriction();

		// handleTouch caps the measured velocity at the maximum and compares it with the minimum
		// to decide whether to fling.
		ViewConfiguration configuration = ViewConfiguration.get(context);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		gestureDetector = new GestureDetector(new GestureListener());
		this.setOnTouchListener(new GalleryTouchListener(this));
	}

	private int maxFlingVelocity;
	private int minFlingVelocity;

	public PagesGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFriction();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		gestureDetector = new GestureDetector(new GestureListener());
		this.setOnTouchListener(new GalleryTouchListener(this));
	}

	public PagesGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFriction();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		gestureDetector = new GestureDetector(new GestureListener());
		this.setOnTouchListener(new GalleryTouchListener(this));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Clearing the transformation and returning true makes Gallery draw every child with no
		// scale, alpha or rotation of its own.
		t.clear();
		return true;
	}

	float lastScrollX;
	float lastScrollY;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Scrolls are swallowed while two fingers are down, and the first one-finger scroll after
		// that is also swallowed to clear the flag.
		if (e2.getPointerCount() >= 2) { // 多指
			multiTouch = true;

			return true;
		} else if (multiTouch) {
			multiTouch = false; // 多指离开

			return true;
		} else if (System.currentTimeMillis() - lastTouchTime < TOUCH_DELAY_MS) {
			return true;
		}
		if (PdfCoreManager.isBusy()) {
			return true;
		}
		if (System.currentTimeMillis() - lastScrollTime < SCROLL_WAIT_MS) {
			return true;
		}

		View mView = getSelectedView();

		if (mView instanceof PageView) {
			PageView adapter = (PageView) mView;
			PdfPage pdfView = adapter.getPageView();
			if (pdfView != null) {
				currentPage = pdfView;
				currentPage.stopScroll();

				float absDistanceX = Math.abs(distanceX);
				float absDistanceY = Math.abs(distanceY);
				if (currentPage.isFitWidth()) {
					// In fit-width mode a drag must be at least 1.5 times as horizontal as
					// vertical to move sideways, e.g. dx = 12 and dy = 10 give 1.2, so dx becomes
					// 0 and the drag is purely vertical.
					float absRatio = absDistanceX / absDistanceY;
					if (absRatio < 1.5f) {
						distanceX = 0;
						absDistanceX = 0;
					}
				}
				lastScrollX = distanceX;
				lastScrollY = distanceY;

				// Summed so that hasScrolledFar can tell a real drag from jitter when the finger
				// lifts.
				totalScrollDistance += Math.abs(distanceX) + Math.abs(distanceY);

				float screenWidth = ScreenUtil.getViewWidth();
				float screenHeight = ScreenUtil.getViewHeight();

				Matrix matrix = currentPage.getDisplayMatrix();
				float[] values = new float[9];
				matrix.getValues(values);
				// The on-screen page size comes from the base matrix scale times the image size;
				// the display matrix supplies only the offsets.
				float bitmapRatio = currentPage.getScale(currentPage.getBaseMatrix());
				float bitmapWidth = currentPage.getImageWidth() * bitmapRatio;
				float bitmapHeight = currentPage.getImageHeight() * bitmapRatio;

				// Only a page larger than the view in at least one direction is panned; a smaller
				// page passes the drag straight to Gallery.
				if (((int) bitmapWidth > screenWidth || (int) bitmapHeight > screenHeight)) {
					float left = values[2];
					float right = left + bitmapWidth;

					Rect rect = new Rect();
					currentPage.getGlobalVisibleRect(rect);

					float top = values[5];
					float bottom = top + bitmapHeight;

					// The most negative offsets allowed put the page's right or bottom edge on the
					// view edge, e.g. a 1500 px wide page in a 1000 px view gives xlimit = -500.
					float xlimit = -bitmapWidth + ScreenUtil.getViewWidth();
					float ylimit = -bitmapHeight + ScreenUtil.getViewHeight();

					float dx, dy;
					// The distances are finger movement reversed, so the page moves by their
					// negatives, clamped below.
					dx = -distanceX;
					dy = -distanceY;

					// E.g. top = -20 with distanceY = -30 would leave top at 10, so dy becomes 20
					// and the page stops exactly at 0.
					if (top - distanceY > 0) {
						dy = 0 - top;
					}
					else if (top - distanceY < ylimit) {
						dy = ylimit - top;
					}

					if (left - distanceX > 0) {
						dx = 0 - left;
					}
					else if (left - distanceX < xlimit) {
						dx = xlimit - left;
					}

					if (top > 0 && distanceY < 0) {
						distanceY = 0;
					}

					if (bottom < ScreenUtil.getViewHeight() && distanceY > 0) {
						distanceY = 0;
					}

					// An axis on which the page fits inside the view never pans.
					if (bitmapWidth < screenWidth) {
						dx = 0;
					}

					if (bitmapHeight < screenHeight) {
						dy = 0;
					}

					// A mostly vertical drag on a page taller than the view only moves the page up
					// or down and never moves the gallery.
					if (absDistanceX <= 10 && absDistanceY > 2 && bitmapHeight > ScreenUtil.getViewHeight()) {
						currentPage.moveBy(0, dy, true, true);

						return false;
					} else if (distanceX > 0) { // 向左
						// Gallery takes the scroll when the page view is already shifted within
						// the gallery, or when the page's right edge is already at the view's
						// right edge; otherwise the page pans.
						if (rect.left > 0) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else if (right <= ScreenUtil.getViewWidth()) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							currentPage.moveBy(dx, dy, true, true);
						}
					} else if (distanceX < 0) { // 向右
						// Mirror of the leftward case: Gallery scrolls once the page view is
						// shifted or the page's left edge has reached 0.
						if (rect.right < ScreenUtil.getViewWidth()) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else if (left >= 0) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							currentPage.moveBy(dx, dy, true, true);
						}
					}

					return false;
				} else {
					super.onScroll(e1, e2, distanceX, distanceY);
					return false;
				}
			} else {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	private void showTip(int resId) {
		// At most one toast every 3 seconds, so repeated swipes at either end don't stack tips.
		if (System.currentTimeMillis() - lastToastTime >= 3000) {
			APP.showToast(resId);

			lastToastTime = System.currentTimeMillis();
		}
	}

	/**
	 * pageCount bounds setSelection in moveToNext; pageTotal decides when the first-page and
	 * last-page tips show.
	 */
	private int pageCount;
	private int pageTotal;

	private long lastToastTime;

	public void setPageCount(int count) {
		this.pageCount = count;
	}

	public void setPageTotal(int total) {
		this.pageTotal = total;
	}

	public boolean isAtLastPage() {
		PageView adapter = null;
		try {
			// A selected view that isn't a PageView throws ClassCastException here; it is caught
			// and the method returns false.
			adapter = (PageView) getSelectedView();
			if (adapter != null) {
				return adapter.pageIndex >= pageTotal - 1 ? true : false;
			}
		} catch (Exception e) {
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		PageView adapter = (PageView) getSelectedView();
		// This local holds the page index and shadows the currentPage field, which is reached
		// through this.currentPage and must already be set.
		int currentPage = adapter.pageIndex;
		float bitmapRatio = this.currentPage.getScale(this.currentPage.getBaseMatrix());
		float bitmapWidth = this.currentPage.getImageWidth() * bitmapRatio;
		Matrix m = this.currentPage.getDisplayMatrix();
		float[] values = new float[9];
		m.getValues(values);
		float left = values[2];
		float right = left + bitmapWidth;
		// The first-page tip shows for a rightward fling at page 0 when the page's left edge is
		// within 5 px of the view's left; the last-page tip is the mirror case at the right edge.
		if (velocityX > 0 && velocityY < 5 && currentPage <= 0 && left > -5.0f) {
			showTip(R.string.tip_already_first_page);
		} else if (velocityX < 0 && velocityY < 5 && currentPage >= pageTotal - 1 && right < ScreenUtil.getViewWidth() + 5) {
			showTip(R.string.tip_already_last_page);
		}
		// Every horizontal fling turns exactly one page through a key press instead of a Gallery
		// fling; while the core is busy the fling is dropped, although the tip above may still
		// show.
		if (PdfCoreManager.isBusy()) {
			return true;
		} else if (velocityX > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			return true;
		} else if (velocityX < 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			return true;
		}
		// Reached only when velocityX is 0 and the core isn't busy.
		final int SWIPE_MIN_DISTANCE = 20;
		int flingMinDistance = (int) (SWIPE_MIN_DISTANCE * getResources().getDisplayMetrics().density + 0.5f);
		if (velocityX > flingMinDistance) {
			return super.onFling(e1, e2, 10, velocityY);
		} else if (velocityX < -flingMinDistance) {
			return super.onFling(e1, e2, -10, velocityY);
		}

		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return handleTouch(event);
		} catch (Exception e) {
			LogUtil.error("spy_debug", e.toString());
		}

		return true;
	}

	private boolean multiTouch = false;

	/**
	 * velocityTracker must be non-null when ACTION_UP arrives; it is recycled and set to null
	 * here, so a new one is needed before the next gesture ends.
	 */
	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A two-finger move stamps lastTouchTime, which starts the TOUCH_DELAY_MS quiet
				// period.
				if (event.getPointerCount() == 2)
					lastTouchTime = System.currentTimeMillis();
				break;

			case MotionEvent.ACTION_UP:
				View mView = getSelectedView();

				if (mView instanceof PageView) {
					PageView adapter = (PageView) mView;
					PdfPage pdfView = adapter.getPageView();
					if (pdfView != null) {
						currentPage = pdfView;
					}
				}

				VelocityTracker vt = velocityTracker;
				vt.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocityY = vt.getYVelocity();
				float velocityX = vt.getXVelocity();

				LogUtil.error("LOG", String.format("[x:%f,y:%f][min:%d]", velocityX, velocityY, minFlingVelocity));

				// A fast release outside the quiet period flings the page itself, except for a
				// fit-width page in scroll mode; a slower release after more than 10 px of
				// dragging posts ScrollSettleTask instead.
				if (System.currentTimeMillis() - lastTouchTime > TOUCH_DELAY_MS && (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity)) {
					if (!ScreenUtil.isScrollMode() || !currentPage.isFitWidth()) {
						currentPage.startFling(velocityX, velocityY);
					}
				} else {
					if (hasScrolledFar()) {
						currentPage.post(new ScrollSettleTask(this));
					}
				}

				velocityTracker.recycle();
				velocityTracker = null;
				break;
			default:
				break;
		}

		// Gallery still receives every event after this handling.
		boolean ret = super.onTouchEvent(event);
		return ret;
	}

	class GestureListener extends SimpleOnGestureListener {
		/**
		 * Set at each touch-down: single taps are handled only when the page wasn't zoomed at that
		 * moment.
		 */
		private boolean gestureEnabled;

		private GestureListener() {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			View mView = getSelectedView();
			if (mView instanceof PageView) {
				PageView adapter = (PageView) mView;
				PdfPage pdfView = adapter.getPageView();
				if (pdfView != null) {
					currentPage = pdfView;

					if (currentPage.isZoomed()) {
						gestureEnabled = false;
					} else {
						gestureEnabled = true;
					}
				}
			}
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!gestureEnabled) {
				return true;
			}

			try {
				float x = e.getX();
				float y = e.getY();
				PageView adapter = (PageView) getSelectedView();
				// With no page view, taps are placed by the PageView's index alone: a positive
				// zone moves forward, a negative one moves back, and zero runs the centre action.
				if (adapter.getPageView() == null) {
					final int hotArea = ScreenUtil.TapArea.locate((int) x, (int) y);

					if (hotArea > 0) {
						if (adapter.pageIndex >= pageTotal - 1) {
							showTip(R.string.tip_already_last_page);
						} else
							moveToNext();

						return true;
					} else if (hotArea < 0) { // 上一页
						if (adapter.pageIndex <= 0) {
							showTip(R.string.tip_already_first_page);
						} else {
							moveToPrevious();
						}

						return true;
					}

					centerTapAction.run();

					return true;
				}

				if (currentPage.isZoomed()) {
					currentPage.zoomOut();

					return true;
				} else if (currentPage.isAnimating()) {
					return true;
				} else if (System.currentTimeMillis() - lastTapTime < SINGLE_TAP_WAIT_MS) {
					return true;
				} else if (System.currentTimeMillis() - lastTouchTime < TOUCH_DELAY_MS) {
					return true;
				}

				final int hotArea = ScreenUtil.TapArea.locate((int) x, (int) y);

				if (hotArea > 0) { // 下一页
					if (currentPage.getPageIndex() >= pageTotal - 1) {
						showTip(R.string.tip_already_last_page);
					} else {
						moveToNext();
					}

					return true;
				} else if (hotArea < 0) { // 上一页
					if (currentPage.getPageIndex() <= 0) {
						showTip(R.string.tip_already_first_page);
					} else {
						moveToPrevious();
					}

					return true;
				}

				centerTapAction.run();

				return false;
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// On a zoomed page a double tap only zooms out and doesn't stamp lastTapTime.
			if (currentPage.isZoomed()) {
				currentPage.zoomOut();

				return true;
			}
			if (System.currentTimeMillis() - lastTapTime < DOUBLE_TAP_MS) {
				return true;
			}

			lastTapTime = System.currentTimeMillis();

			View mView = getSelectedView();

			if (mView instanceof PageView) {
				PageView adapter = (PageView) mView;
				PdfPage pdfView = adapter.getPageView();
				if (pdfView != null) {
					// The previous page's animation is stopped before switching to the selected
					// page.
					currentPage.stopAnimation();

					currentPage = pdfView;
					// Toggles scale: above the minimum it zooms to the minimum and re-centres; at
					// the minimum it zooms to the maximum around the tap over 200 ms and posts
					// ZoomSettleTask 600 ms later, after the zoom has finished.
					if (currentPage.getCurrentScale() > currentPage.getMinScale()) {
						currentPage.zoomTo(currentPage.getMinScale(), e.getX(), e.getY(), 200);
						currentPage.centerPage();
					} else {
						currentPage.zoomTo(currentPage.getMaxScale(), e.getX(), e.getY(), 200);
						currentPage.postDelayed(new ZoomSettleTask(PagesGallery.this), 600);
					}
				}
			}

			return true;
		}
	}

	private Runnable centerTapAction;

	public void moveToNext() {
		Matrix matrix = currentPage.getDisplayMatrix();
		float values[] = new float[9];
		matrix.getValues(values);
		float right = currentPage.getScale(currentPage.getBaseMatrix()) * currentPage.getImageWidth() + values[2];

		// Moves by gallery position bounded by pageCount, so at the last position nothing happens.
		int nextIndex = getSelectedItemPosition() + 1;
		if (nextIndex < pageCount) {
			setSelection(nextIndex);
		}
	}

	public void moveToPrevious() {
		Matrix matrix = currentPage.getDisplayMatrix();
		float values[] = new float[9];
		matrix.getValues(values);
		float left = values[2];

		int preIndex = getSelectedItemPosition() - 1;
		if (preIndex >= 0) {
			setSelection(preIndex);
		}
	}

	float totalScrollDistance;

	public boolean hasScrolledFar() {
		// More than 10 px of summed |dx| + |dy| counts as a drag rather than a tap.
		return totalScrollDistance > 10.0f;
	}

	private float friction;

	private void initFriction() {
		int height = ScreenUtil.getScreenHeight();
		// height / 800 is integer division. E.g. 1600 gives 2, so friction = -(2^3) * 15 = -120;
		// any height from 800 to 1599 gives 1, and anything below 800 gives 0, and both are
		// clamped to -15.
		float ratio = height / 800;
		friction = (float) ((-1.0f) * Math.pow(ratio, 3) * 15);
		if (friction > -15) {
			friction = -15;
		}
	}

	public void setCenterTapAction(Runnable tapAction) {
		this.centerTapAction = tapAction;
	}

	public void resetChildren() {
		// Resets every child that implements PathState, including the selected one;
		// resetOtherChildren leaves the selected child out.
		int childCount = super.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = super.getChildAt(i);

			if (child instanceof PathState) {
				((PathState) child).reset();
			}
		}
	}

	public void resetOtherChildren() {
		int childCount = super.getChildCount();
		ArrayList<View> children = new ArrayList<View>();
		for (int i = 0; i < childCount; i++) {
			View child = super.getChildAt(i);

			if (child == getSelectedView()) { // 不变换当前 view
				continue;
			}

			if (child instanceof PathState) {
				((PathState) child).reset();
				children.add(child);
			}
		}
	}

	public void setCurrentPage(PdfPage pdfView) {
		currentPage = pdfView;
	}

	/** Lets go of the drawn pages; the gallery shows nothing until it gets a new adapter. */
	public void recycle() {
		PdfPage.recycleExcept(-1);
		currentPage = null;
	}
}
