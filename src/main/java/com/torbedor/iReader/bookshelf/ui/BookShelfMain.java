/*
 * A frame layout that holds, by child index, a left panel, a right panel, the main shelf and an
 * overlay above it, and slides the main view and overlay horizontally to reveal a side panel.
 * onInterceptTouchEvent decides from drag distance and angle whether to claim a drag. onTouchEvent
 * then scrolls main and overlay by the finger's delta, and on release settleAfterRelease picks a
 * target by velocity or position and starts the Scroller. dispatchDraw handles the visual side: it
 * places the side panels with a parallax ratio, toggles their visibility, draws the edge shadow
 * and dimming, advances the Scroller and reports slide states. Static flags let other views turn
 * touch or either slide direction off for every instance.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.Slide.SlideListener;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.Util;

public class BookShelfMain extends FrameLayout {

    /**
     * Child order is fixed by these indices; updateChildViews reads the children through them,
     * with the overlay at INDEX_MAIN + 1.
     */
    protected static final int INDEX_LEFT = 0;
    protected static final int INDEX_RIGHT = 1;
    protected static final int INDEX_MAIN = 2;

    public static final int SHADOW_DP = 14;

    /**
     * These flags are static, so they are shared by every instance; touchEnabled is switched back
     * on by the touch handlers at the end or start of the next gesture.
     */
    private static boolean touchEnabled = true;
    private static boolean rightSlideEnabled = true;
    private static boolean leftSlideEnabled = true;
    /**
     * Holds a tiny negative value until updateChildViews reads the left child's measured width.
     */
    private float leftWidth = -0.0001F;
    private float rightWidth;
    private View mainView = null;
    private View leftView = null;
    private View rightView = null;
    private View overlayView = null;
    protected Scroller scroller;
    private SlideListener.SlideState slideState = SlideListener.SlideState.LeftClose;
    private VelocityTracker velocityTracker;
    /**
     * The main scroll offset seen in the previous draw; it is used to detect the crossing into
     * positive offsets and to choose between LeftClose and RightClose when an animation ends at
     * zero.
     */
    private float lastOffset = 0F;
    /**
     * 0 means no drag and 1 means dragging; onInterceptTouchEvent sets it, and onTouchEvent
     * returns whether it is non-zero.
     */
    protected int dragState;
    protected float lastX;
    private int touchSlop;
    private Point downPoint;
    private Point movePoint;
    private GradientDrawable leftShadow;
    private GradientDrawable rightShadow;
    private Drawable frontground;
    private int shadowWidth;
    private ActivityBookShelf activity = null;
    private SlideListener slideListener;
    private OnReleaseListener releaseListener;
    private boolean snapPending;
    /**
     * Set during interception when a move past the slop has an angle below 0.8 while no drag has
     * started; while it is set, interception is refused. Every down clears it.
     */
    private boolean horizontalLocked = false;

    /**
     * A side panel at rest sits scrolled by this fraction of its width. With leftWidth 300, the
     * left panel rests at scrollX -120 and reaches 0 as the main offset grows to 300.
     */
    private float slideRatio = 0.4f;
    private float shadowRatio = 0.4f;

    public BookShelfMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BookShelfMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookShelfMain(Context context) {
        super(context);
        initView(context);
    }

    public static void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public static void setLeftSlideEnabled(boolean enabled) {
        leftSlideEnabled = enabled;
    }


    public static void setRightSlideEnabled(boolean enabled) {
        rightSlideEnabled = enabled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With fewer than three children there is no sliding layout to manage, so drawing falls
        // back to the default.
        if (getChildCount() < 3) {
            super.dispatchDraw(canvas);
            return;
        }

        float offset = getChildAt(INDEX_MAIN).getScrollX();
        float absOffset = Math.abs(offset);

        // Children and widths are re-read on every draw so the parallax maths uses the latest
        // measured sizes.
        updateChildViews();

        int mainOffset = mainView.getScrollX();

        if (mainOffset > 0) {
            // Worked example: leftWidth 300 and mainOffset 150 give -300 * (0.4 - 0.5 * 0.4) =
            // -60, which is halfway from resting to fully in place.
            leftView.scrollTo((int) (-leftWidth * (slideRatio - mainOffset / leftWidth * slideRatio)), 0);
            if (rightView.isShown())
                rightView.setVisibility(View.GONE);
            if (!leftView.isShown())
                leftView.setVisibility(View.VISIBLE);
        }

        if (mainOffset < 0) {
            rightView.scrollTo((int) (rightWidth * (slideRatio - Math.abs(mainOffset) / rightWidth * slideRatio)), 0);
            if (!rightView.isShown())
                rightView.setVisibility(View.VISIBLE);
            if (leftView.isShown())
                leftView.setVisibility(View.GONE);
        }

        // At offset zero both panels are parked and hidden, and the state becomes LeftClose
        // without notifying the listener.
        if (offset == 0) {
            leftView.scrollTo((int) (-leftWidth * slideRatio), 0);
            rightView.scrollTo((int) (rightWidth * slideRatio), 0);
            if (rightView.isShown())
                rightView.setVisibility(View.GONE);
            if (leftView.isShown())
                leftView.setVisibility(View.GONE);
            slideState = SlideListener.SlideState.LeftClose;
        }

        // The listener hears only transitions: offset crossing from non-positive to positive, or
        // the offset dropping below leftWidth after RightOpen.
        if (lastOffset <= 0 && slideListener != null && offset > 0) {
            slideState = SlideListener.SlideState.RightBeginOpen;
            slideListener.onSlideStateChanged(slideState);
        } else if (slideState == SlideListener.SlideState.RightOpen && slideListener != null && offset < leftWidth) {
            slideState = SlideListener.SlideState.RightBeginClose;
            slideListener.onSlideStateChanged(slideState);
        }

        lastOffset = offset;

        // Children are drawn first so that the shadow and dimming layers land on top of them.
        super.dispatchDraw(canvas);

        // Matches initView, which loads frontground only on API 14 and above, so this block is the
        // only user of that drawable.
        if (Build.VERSION.SDK_INT >= 14) {
            if (offset < 0) {
                leftShadow.setBounds((int) absOffset - shadowWidth, 0, (int) absOffset, getHeight());
                leftShadow.draw(canvas);
                frontground.setBounds(0, 0, (int) absOffset, getHeight());
                // Alpha starts at 0.4 * 255 = 102 at offset zero and fades to 0 at full
                // rightWidth; with rightWidth 300 and absOffset 150 it is (0.4 - 0.2) * 255 = 51.
                frontground.setAlpha((int) ((shadowRatio - absOffset / rightWidth * shadowRatio) * 255));
                frontground.draw(canvas);
            } else if (offset > 0 && absOffset < leftWidth) {
                rightShadow.setBounds(getWidth() - (int) absOffset, 0, getWidth() - (int) absOffset + shadowWidth, getHeight());
                rightShadow.draw(canvas);
                frontground.setBounds(getWidth() - (int) absOffset, 0, getWidth(), getHeight());
                frontground.setAlpha((int) ((shadowRatio - absOffset / leftWidth * shadowRatio) * 255));
                frontground.draw(canvas);
            }
        }

        // The Scroller is advanced here during drawing rather than in computeScroll. Main follows
        // every step, but the overlay follows only non-positive x. Once the Scroller finishes, the
        // final scroll position decides the reported state.
        if (scroller.computeScrollOffset()) {
            mainView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.getCurrX() <= 0) {
                overlayView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            if (slideListener != null && scroller.isFinished()) {
                if (mainView.getScrollX() > 0) {
                    slideState = SlideListener.SlideState.RightOpen;
                } else if (mainView.getScrollX() < 0) {
                    slideState = SlideListener.SlideState.LeftOpen;
                } else {
                    if (lastOffset <= 0) {
                        slideState = SlideListener.SlideState.LeftClose;
                    } else {
                        slideState = SlideListener.SlideState.RightClose;
                    }
                }
                slideListener.onSlideStateChanged(slideState);
            }
        }
        // listenerPosted allows only one pending runnable, so repeated draws before it runs do not
        // queue duplicates; the post happens on any draw, not just when the Scroller finishes.
        if(scrollEndListener != null && !listenerPosted){
            listenerPosted = true;
            post(new Runnable(){
                @Override
                public void run() {
                    scrollEndListener.onScrollEnd();
                    listenerPosted = false;
                }});
        }
    }
    private boolean listenerPosted = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l + 500, t, r, b);
    }

    private void initView(Context context) {
        // The context must be an ActivityBookShelf, because the cast fails for any other context,
        // and onInterceptTouchEvent later asks it whether a menu is showing.
        this.activity = (ActivityBookShelf) context;
        shadowWidth = Util.dipToPixel(getContext(), 5);

        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000, 0x55333333});

        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x00000000, 0x55333333});

        if (Build.VERSION.SDK_INT >= 14)
            frontground = getResources().getDrawable(R.drawable.main_right_frontground);
        // Snap and settle animations use the decelerate interpolator from the resources instead of
        // the Scroller default.
        Interpolator interpolator = AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate);
        scroller = new Scroller(context, interpolator);
        dragState = 0;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        downPoint = new Point();
        movePoint = new Point();

        setAlwaysDrawnWithCacheEnabled(false);
        setBackgroundDrawable(null);
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;

        // The down position and lock reset are recorded before any early return, so later moves
        // always measure from this gesture's start.
        updateChildViews();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float curX = event.getX();
            float curY = event.getY();
            lastX = curX;
            downPoint.x = (int) curX;
            downPoint.y = (int) curY;
            horizontalLocked = false;
        }

        // While the main view is scrolled to a positive offset, this layout never intercepts.
        if (mainView.getScrollX() > 0) {
            return result;
        }
        // In either edit mode, while a menu shows, or when touch is off, events go to the default
        // handling. A down or up switches touch back on, so a disable such as the one from
        // ViewGridMoveToFolder lasts only one gesture.
        if (!touchEnabled || BookShelfController.getInstance().getShelfMode() == ActivityBookShelf.ShelfMode.Edit_Normal || activity.isMenuShowing() || BookShelfController.getInstance().getShelfMode() == ActivityBookShelf.ShelfMode.Eidt_Drag) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                BookShelfMain.touchEnabled = true;
            result = super.onInterceptTouchEvent(event);
            return result;
        }
        if (rightWidth == 0)
            updateChildViews();

        int action = event.getAction();
        // Once a drag has started, every move is claimed immediately without re-checking angle or
        // slop.
        if (action == MotionEvent.ACTION_MOVE && dragState != 0) {
            return true;
        }
        float curX = event.getX();
        float curY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down while an animation is still running counts as a drag, so the finger
                // catches the moving shelf.
                dragState = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.x = (int) curX;
                movePoint.y = (int) event.getY();
                int distance = Util.getDistance(downPoint, movePoint);
                float angle = Util.getAngle(downPoint, movePoint);
                // A move toward a disabled direction refuses interception for that event only.
                if ((curX > lastX && !rightSlideEnabled)
                        || (curX < lastX && !leftSlideEnabled))
                    return result;
                int sx = mainView.getScrollX();
                // Only moves past the touch slop are judged. An angle above 2 starts a drag,
                // unless the finger moves left while main is at zero or a positive offset. Small
                // angles lock out interception instead.
                if (horizontalLocked == false && distance >= touchSlop) {
                    if (Math.abs(angle) > 2) {
                        if (!(lastX > curX && sx >= 0))
                            dragState = 1;
                        lastX = curX;
                    } else {
                        if (dragState != 1 && Math.abs(angle) < 0.8F) {
                            horizontalLocked = true;
                        }
                    }
                }
                break;
        }
        // The layout intercepts only while dragging and not locked, which hands the rest of the
        // gesture to onTouchEvent.
        result = dragState != 0 && horizontalLocked == false;
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Any touch event clears a snap started through beginSnap.
        snapPending = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            horizontalLocked = false;
        }
        // Unlike interception, here touch is switched back on by cancel or up rather than by down
        // or up.
        if (!touchEnabled) {
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                BookShelfMain.touchEnabled = true;
            result = super.onTouchEvent(event);
            return result;
        }

        float curX = event.getX();
        float offsetX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Aborting a running animation lets the finger take over from the current
                // position.
                if (!scroller.isFinished()) {
                    cancelScroll();
                }
                lastX = curX;
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                int velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // A unit of 1000 gives the velocity in pixels per second, which is compared
                    // against the fling threshold in settleAfterRelease.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = (int) velocityTracker.getXVelocity();
                }
                if (releaseListener != null) {
                    releaseListener.onRelease();
                }
                settleAfterRelease(curX, velocity);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel settles with zero velocity, so only the current position decides the
                // target.
                settleAfterRelease(curX, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = lastX - curX;
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                float sx = mainView.getScrollX();
                LogUtil.log("GZGZ", "sx=" + sx);
                LogUtil.log("GZGZ", "sx+deltaX" + (sx + deltaX));
                // Moves to the left while sx is zero or positive are ignored. Other moves apply
                // only if the result stays within -rightWidth to leftWidth, using deltaX = lastX -
                // curX.
                if ((!(lastX > curX) || !(sx >= 0))) {
                    if ((sx >= 0 && sx + deltaX <= leftWidth)
                            || (sx <= 0 && sx + deltaX >= -rightWidth))
                    {
                        if (sx <= 0 && sx + deltaX >= -rightWidth) {
                            offsetX = sx + deltaX;

                            // A move that would take a negative offset to zero or above pins main
                            // and overlay at -1 instead. For example, sx -10 with deltaX 15 gives
                            // 5, which is pinned to -1.
                            if (offsetX >= 0) {
                                mainView.scrollTo(-1, 0);
                                overlayView.scrollTo(-1, 0);

                            } else {
                                mainView.scrollBy((int) deltaX, 0);
                                overlayView.scrollBy((int) deltaX, 0);
                            }
                        } else {
                            mainView.scrollBy((int) deltaX, 0);
                            overlayView.scrollBy((int) deltaX, 0);
                        }
                    }

                }

                // lastX advances on every move, including ignored ones, so each delta covers a
                // single event.
                lastX = curX;
                break;
        }
        // settleAfterRelease has already zeroed dragState on up or cancel, so those events return
        // false.
        result = dragState != 0;
        return result;
    }

    public void setReleaseListener(OnReleaseListener release_listener) {
        this.releaseListener = release_listener;
    }

    public void setSlideListener(SlideListener slide_listener) {
        this.slideListener = slide_listener;
    }

    public boolean isSnapPending() {
        return snapPending;
    }

    public void beginSnap() {
        snapPending = true;
        startSnapAnimation(false);
    }

    public void resetMainPosition() {
        if (mainView != null) {
            mainView.scrollTo(0, 0);
        }
    }

    /**
     * Does nothing while an animation runs. Each branch uses a 1 ms scroll, which is effectively a
     * jump on the next draw. Without reset, main returns to 0 from -rightWidth, or otherwise jumps
     * from 0 to -rightWidth. With reset, it returns from plus or minus leftWidth, or jumps from 0
     * to leftWidth.
     */
    public void startSnapAnimation(boolean reset) {
        if (!scroller.computeScrollOffset() && mainView != null) {
            int sx = mainView.getScrollX();
            int velocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() << 1;
            if (!reset) {
                if (Math.abs(sx) == rightWidth) {
                    scroller.startScroll(sx, 0, Math.abs(sx), 0, 1);
                } else {
                    scroller.startScroll(0, 0, -(int) rightWidth, 0, 1);
                }
            } else {
                if (Math.abs(sx) == leftWidth) {
                    scroller.startScroll(sx, 0, -Math.abs(sx), 0, 1);
                } else if (Math.abs(sx) == rightWidth) {
                    scroller.startScroll(0, 0, (int) leftWidth, 0, 1);
                } else {
                    scroller.startScroll(0, 0, (int) leftWidth, 0, 1);
                }
            }
            postInvalidate();
        }
    }

    /**
     * The tracker is released and nulled so the next gesture obtains a fresh one.
     */
    protected void resetTouchState() {
        dragState = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
    }


    /**
     * Widths come from the measured sizes, so they are only meaningful after a measure pass.
     */
    private void updateChildViews() {
        rightView = getChildAt(INDEX_RIGHT);
        if (rightView != null)
            rightWidth = rightView.getMeasuredWidth();
        leftView = getChildAt(INDEX_LEFT);
        if (leftView != null)
            leftWidth = leftView.getMeasuredWidth();

        mainView = getChildAt(INDEX_MAIN);
        overlayView = getChildAt(INDEX_MAIN + 1);
    }

    /**
     * A fling faster than twice the minimum fling velocity wins: moving right opens fully to
     * -rightWidth from a negative offset, and otherwise returns to 0. Slower releases go by
     * position: positive offsets return to 0; with rightWidth 300, sx -80 (within 90) returns to
     * 0, while sx -120 scrolls by -180 to -300.
     */
    private void settleAfterRelease(float curX, int velocity) {
        resetTouchState();

        int sx = mainView.getScrollX();

        if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() << 1) {
            if (velocity > 0) {
                if (sx < 0) {
                    startScrollBy(sx, -((int) rightWidth + sx));
                } else {
                    startScrollBy(sx, -sx);
                }
                return;
            } else if (velocity < 0) {
                if (sx > 0) {
                    startScrollBy(sx, -sx);
                } else {
                    startScrollBy(sx, -sx);
                }
                return;
            }
        }
        int absOffset = Math.abs(sx);
        if (sx > 0) {
            if (sx > getMeasuredWidth() * 0.5) {
                startScrollBy(sx, -sx);
            } else {
                startScrollBy(sx, -sx);
            }
        } else if (sx < 0) {
            if (absOffset <= rightWidth * 0.3) {
                startScrollBy(sx, absOffset);
            } else {
                startScrollBy(sx, -((int) rightWidth + sx));
            }
        } else {
            if (absOffset > rightWidth * 0.3) {
                int offset = absOffset - (int) rightWidth;
                if (offset > 0) {
                    startScrollBy(sx, offset);
                } else if (absOffset - rightWidth < 0) {
                    startScrollBy(sx, offset);
                }
            }
        }
    }

    /**
     * Toggles the right menu: from zero or a positive offset it scrolls by -rightWidth, and from
     * exactly -rightWidth it scrolls back by rightWidth; any partial negative offset starts
     * nothing.
     */
    public void snapToRightMenu() {
        int sx = mainView.getScrollX();
        if (sx >= 0) {
            startScrollBy(sx, -(int) rightWidth);
        } else {
            if (Math.abs(sx) == (int) rightWidth) {
                startScrollBy(sx, (int) rightWidth);
            }
        }
    }

    public void setRightWidth(int width) {
        rightWidth = width;
    }

    protected void cancelScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * The duration is twice the distance capped at 250 ms, so 80 px takes 160 ms and 300 px takes
     * 250 ms; a zero offset starts nothing but still invalidates.
     */
    public void startScrollBy(int sx, int offset) {
        if (offset != 0) {
            scroller.startScroll(sx, 0, offset, 0, Math.min(250, Math.abs(offset * 2)));
        }
        postInvalidate();
    }

    public boolean isRightMenuVisible() {
        return isOpen(false);
    }

    /**
     * isOpen(true) means a positive main scroll and isOpen(false) a negative one; before
     * updateChildViews has set mainView, both are false.
     */
    public boolean isOpen(boolean left) {
        boolean result = true;
        if (mainView == null) {
            result = false;
        } else {
            if (left) {
                if (mainView.getScrollX() <= 0) {
                    result = false;
                }
            } else {
                if (mainView.getScrollX() >= 0) {
                    result = false;
                }
            }
        }
        return result;
    }

    ScrollEndListener scrollEndListener;

    public void setScrollEndListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    static interface ScrollEndListener {
        void onScrollEnd();
    }

    /** While the store beside the shelf is full screen the shelf is hidden, and sliding back to it is off. */
    public static void setShelfVisible(boolean visible) {
        setLeftSlideEnabled(visible);
    }
}
