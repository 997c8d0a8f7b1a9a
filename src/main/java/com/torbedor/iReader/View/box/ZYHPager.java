/*
 * Horizontal drag detector that tracks one active pointer. It decides from the touch slop and the
 * movement angle whether a gesture is a horizontal drag, and records this in isDragging and a
 * three-value scroll state. onInterceptTouchEvent takes the stream from children once a horizontal
 * drag is seen and gives up on vertical ones. onTouchEvent then receives the rest and consumes all
 * of it. Both paths share the motion fields, and a DOWN while settling resumes dragging.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ZYHPager extends ViewGroup
{
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    /**
     * Holds one of the STATE_ constants and changes only through setScrollState.
     */
    private int scrollState = 0;
    private Scroller scroller;

    private static final int INVALID_POINTER = -1;
    // Snap distance in dp, scaled by the screen density
    private static final int SNAP_THRESHOLD_DP = 300;
    private int snapDistance;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private float initialX;
    private float initialY;
    private static final boolean ENABLE_FLAG = false;
    private float lastMotionY;
    private int activePointerId = INVALID_POINTER;
    private boolean isDragging;
    private float lastMotionX;
    private boolean isVerticalDrag;
    private static final Interpolator SCROLL_INTERPOLATOR = new PagerInterpolatorImpl();
    private boolean disallowIntercept;
    private int maxFlingVelocity;

    public ZYHPager(Context context)
    {
        super(context);
        init();
    }

    public ZYHPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        final Context context = getContext();
        scroller = new Scroller(context, SCROLL_INTERPOLATOR);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        touchSlop = ViewConfigHelper.getTouchSlop(configuration);
        // For example, density 3.0 gives 900 px.
        snapDistance = (int)(SNAP_THRESHOLD_DP * density);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Masking removes the pointer index bits, so secondary pointer events compare as plain
        // action codes.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        // Up or cancel ends the gesture: the flags are cleared, the tracker is released and
        // children keep the stream.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            isDragging = false;
            isVerticalDrag = false;
            if (velocityTracker != null)
            {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }

        // After DOWN, an earlier decision is final without rechecking distances: a horizontal drag
        // keeps intercepting and a vertical one never does.
        if (action != MotionEvent.ACTION_DOWN)
        {
            if (isDragging)
            {
                return true;
            }
            if (isVerticalDrag)
            {
                return false;
            }
        }

        switch (action)
        {
        case MotionEvent.ACTION_MOVE:
            // activePointerId is assigned on ACTION_DOWN. Until then, moves
            // are not classified here.
            final int activePointerId = this.activePointerId;
            if (activePointerId == INVALID_POINTER)
            {
                break;
            }
            final int pointerIndex = PointerHelper.findPointerIndex(ev, activePointerId);
            final float x = PointerHelper.getX(ev, pointerIndex);
            final float dx = x - lastMotionX;
            final float xDiff = Math.abs(dx);
            final float y = PointerHelper.getY(ev, pointerIndex);
            final float yDiff = Math.abs(y - initialY);

            // Distance in x is measured from lastMotionX and in y from initialY. With slop 16, dx
            // 40 and dy 15 qualify because 20 > 15, but dy 25 does not. lastMotionX is then set
            // one slop from the start point in the drag direction.
            if (xDiff > touchSlop && xDiff * 0.5f > yDiff)
            {
                isDragging = true;
                setScrollState(STATE_DRAGGING);
                lastMotionX = dx > 0 ? initialX + touchSlop : initialX - touchSlop;
                lastMotionY = y;
                setDisallowIntercept(true);
            }
            else if (yDiff > touchSlop)
            {
                isVerticalDrag = true;
            }
            break;

        case MotionEvent.ACTION_DOWN:
            lastMotionX = initialX = ev.getX();
            lastMotionY = initialY = ev.getY();
            activePointerId = PointerHelper.getPointerId(ev, 0);
            isVerticalDrag = false;
            scroller.computeScrollOffset();
            if (scrollState == STATE_SETTLING)
            {
                // We're finishing the scroll from before. Make it look smooth
                // and continue dragging from here
                scroller.abortAnimation();
                isDragging = true;
                setScrollState(STATE_DRAGGING);
            }
            else
            {
                isDragging = false;
            }
            break;

        // Tracking moves to another finger if the active one lifts.
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return isDragging;
    }

    /**
     * ACTION_DOWN always starts a drag on pointer 0. The MOVE test here compares against the last
     * Y and needs only xDiff > yDiff. The event is always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The action is not masked here, so secondary pointer events with an index above 0 match
        // none of the cases.
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            scroller.abortAnimation();
            isDragging = true;
            setScrollState(STATE_DRAGGING);
            lastMotionX = initialX = ev.getX();
            lastMotionY = initialY = ev.getY();
            activePointerId = PointerHelper.getPointerId(ev, 0);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isDragging)
            {
                final int pointerIndexMove = PointerHelper.findPointerIndex(ev, activePointerId);
                final float x = PointerHelper.getX(ev, pointerIndexMove);
                final float xDiff = Math.abs(x - lastMotionX);
                final float y = PointerHelper.getY(ev, pointerIndexMove);
                final float yDiff = Math.abs(y - lastMotionY);

                if (xDiff > touchSlop && xDiff > yDiff)
                {
                    isDragging = true;
                    lastMotionX = x - initialX > 0 ? initialX + touchSlop : initialX - touchSlop;
                    lastMotionY = y;
                    setScrollState(STATE_DRAGGING);
                    setDisallowIntercept(true);
                }
            }
            // Not else! Note that isDragging may have changed above.

            if (isDragging)
            {
                final int activePointerIndex = PointerHelper.findPointerIndex(ev, activePointerId);
                PointerHelper.getX(ev, activePointerIndex);
            }
            break;
        case MotionEvent.ACTION_UP:
            resetTouch();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (velocityTracker != null)
            {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            }
            resetTouch();
            break;
        }
        return true;
    }

    /**
     * Acts only when the lifted pointer is the active one. The replacement is index 1 if index 0
     * lifted and index 0 otherwise, so with three fingers and the active one at index 2, tracking
     * moves to index 0. lastMotionY is left unchanged.
     */
    private void onSecondaryPointerUp(MotionEvent ev)
    {
        final int pointerIndex = PointerHelper.getActionIndex(ev);
        final int pointerId = PointerHelper.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId)
        {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = PointerHelper.getX(ev, newPointerIndex);
            activePointerId = PointerHelper.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null)
            {
                velocityTracker.clear();
            }
        }
    }
    
    private void setScrollState(int newState)
    {
        if (scrollState == newState)
        {
            return;
        }

        scrollState = newState;
    }
    
    private void setDisallowIntercept(boolean disallowIntercept)
    {
        if (this.disallowIntercept != disallowIntercept)
        {
            this.disallowIntercept = disallowIntercept;
        }
    }

    /**
     * Shared by up and cancel. It clears both drag flags and releases the tracker, but leaves
     * scrollState as it was.
     */
    private void resetTouch() {
        isDragging = false;
        isVerticalDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
