/*
 * Hosts a pull-down recommendation header above the bookshelf grid and moves it by scrolling the
 * whole layout. The header is added as child 0 and hidden by a negative top padding equal to its
 * height, so scroll Y 0 means closed and -headerOffset means fully open. onInterceptTouchEvent
 * decides when a downward drag at the top of the grid belongs to the header. onTouchEvent then
 * follows the finger through handleDrag and, on release, picks open or close, which animateTo runs
 * as a HeaderScroller posted on the shared handler. Both touch methods share the drag flags,
 * scroll state and last touch points.
 */
package com.torbedor.iReader.bookshelf.ui.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookShelfController;
import com.torbedor.iReader.bookshelf.ui.BookShelfMain;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.tools.Util;

public class ViewShelfHeadParent extends LinearLayout {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_OPEN = 4;
    /**
     * Header height in pixels, copied from headerHeight by updateHeaderHeight; it is static, so
     * every instance shares the last value set.
     */
    public static int headerOffset;
    /**
     * Finger travel is divided by this, cast to the int 2, before it moves the header, so the
     * header moves half as far as the finger.
     */
    static final float DRAG_FACTOR = 2.0f;
    static final int STATE_IDLE = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_OPEN = 4;
    private final android.os.Handler handler = new android.os.Handler();
    private ViewGridBookShelf contentView;
    private RecommendCallback headView;
    private ActivityBookShelf activity;
    private HeaderScroller scroller;
    private SlideMenuGroup listener;
    private int headerHeight;
    private int touchSlop;
    private int flingThreshold;
    private boolean isDragging = false;
    /**
     * One of the STATE_ values; STATE_OPEN changes how both touch methods treat a gesture.
     */
    private int scrollState = 0;
    private float initialY;
    private float initialX;
    private float lastY;
    private float lastX;
    /**
     * MODE_NORMAL or MODE_OPEN; in MODE_OPEN handleDrag measures travel from the fully open
     * position.
     */
    private int moveMode;
    /**
     * Snapshot of getScrollY taken at the start of each touch method; the range checks and
     * animateTo read this rather than the live value.
     */
    private int currentScrollY;
    /**
     * True while the finger is below where the gesture began; set on each move and cleared on
     * release.
     */
    boolean isPullingDown = true;
    /**
     * Horizontal velocity in pixels per second from the latest event; a fast leftward value closes
     * the header on release.
     */
    float velocityX = 0;
    VelocityTracker velocityTracker;
    /**
     * Pull progress passed to the header; 1.0 or more counts as pulled far enough to open.
     */
    private float pullRatio = 0;

    public ViewShelfHeadParent(Context context) {
        super(context);
        init(context, null);
    }

    public ViewShelfHeadParent(Context context, int theme) {
        super(context);
        init(context, null);
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setBookShelfView(ViewGridBookShelf bookShelfView) {
        contentView = bookShelfView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A down event that starts on a screen edge is not handled here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        // Every event is fed to the tracker so that velocityX is current when the release branch
        // checks it.
        final int action = event.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(1000); // 一般计算速度的
            velocityX = (int) velocityTracker.getXVelocity();
        }
        currentScrollY = getScrollY();
        // Shelf touch handling is turned off while this view handles touches.
        BookShelfMain.setTouchEnabled(false);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a down at the top of the content is claimed, so that the following moves
                // arrive here.
                if (isContentAtTop()) {
                    initialY = event.getY();
                    initialX = event.getX();
                    lastY = initialY;
                    lastX = initialX;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // The tracker is released at the end of each gesture; the next event obtains a new
                // one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Close when an upward drag ends with the header less than four fifths open, or
                // when the header reports its default status.
                if ((!isPullingDown && isDragging && isScrolledUp() && isPartiallyOpen())
                        || (headView.getStatus() == RecommendCallback.Status.STATUS_DEFAULT)) {
                    isPullingDown = false;
                    animateTo(0);
                    return true;
                } else {
                    // A leftward fling faster than flingThreshold closes the header, whatever its
                    // position.
                    if (velocityX < -flingThreshold) {
                        isPullingDown = false;
                        animateTo(0);
                        return true;
                    }
                    // A downward drag released with pullRatio at 1 or more opens the header fully
                    // and records the open state.
                    if (isPullingDown && isDragging && isScrolledUp() && isFullyPulled()) {
                        isPullingDown = false;
                        scrollState = STATE_OPEN;
                        moveMode = MODE_OPEN;
                        animateTo(-headerOffset);
                        return true;
                    } else if (isDragging || isScrolledUp()) {
                        isDragging = false;
                        isPullingDown = false;
                        if (scrollState != STATE_OPEN) {
                            animateTo(0);
                        }
                        return true;
                    }
                    isPullingDown = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float currentX = event.getX();

                // Direction is measured from the start of the gesture, not from the last event.
                isPullingDown = (int) (currentY - initialY) > 0;
                // Once the layout is closed and the finger is above its start, the drag is over
                // and later moves no longer move the header.
                if (currentScrollY >= 0 && !isPullingDown) {
                    isDragging = false;
                }

                // Moves within the header range are consumed and drive the header; outside that
                // range the header is shown as fully pulled.
                if ((isDragging || isScrolledUp()) && isInPullRange()) {
                    handleDrag(event);
                    lastY = currentY;
                    lastX = currentX;
                    return true;
                } else if ((isDragging || isScrolledUp()) && !isInPullRange()) {
                    headView.setPullProgress(1.0f);
                }
                lastY = currentY;
                lastX = currentX;
                break;
        }

        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Walks up the view tree to the BookShelfMain ancestor so its right menu can be checked.
        ViewParent par = getParent();
        while (!(par instanceof BookShelfMain)) {
            par = par.getParent();
        }
        BookShelfMain main = (BookShelfMain) par;
        // The header is not pulled while the right menu is open, the shelf is in any mode other
        // than Normal, or the activity has locked touch.
        if (main != null && main.isRightMenuVisible()) {
            return false;
        } else if (BookShelfController.getInstance().getShelfMode() != ActivityBookShelf.ShelfMode.Normal) {
            return false;
        } else if (activity.isTouchLocked()) {
            return false;
        }
        int action = event.getAction();
        // A new gesture on a closed header starts without a drag.
        if (action == MotionEvent.ACTION_DOWN
                && scrollState != STATE_OPEN) {
            isDragging = false;
        }
        // Once dragging on a closed header, later moves are intercepted directly without the
        // checks below; up and cancel end the drag and are left to the children.
        if (((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP))
                && scrollState != STATE_OPEN) {
            isDragging = false;
            return false;
        } else if (action == MotionEvent.ACTION_UP && scrollState == STATE_OPEN) {
            return false;
        } else if (action != MotionEvent.ACTION_DOWN && isDragging && scrollState != STATE_OPEN) {
            return true;
        }
        currentScrollY = getScrollY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // With the header open, the down is recorded but left to the children; a following
                // vertical move is taken over below.
                if (scrollState == STATE_OPEN) {
                    initialY = event.getY();
                    initialX = event.getX();
                    lastY = initialY;
                    lastX = initialX;
                    return false;
                }
                if (isContentAtTop()) {
                    resetState(false);
                    initialY= event.getY();
                    initialX = event.getX();
                    lastY = initialY;
                    lastX = initialX;
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float currentX = event.getX();
                float dy = Math.abs(currentY - initialY);
                float dx = Math.abs(currentX - initialX);
                float offsetY = currentY - lastY;
                float offsetX = currentX - lastX;
                float absOffsetY = Math.abs(offsetY);
                float absOffsetX = Math.abs(offsetX);
                if (scrollState == STATE_OPEN) {
                    // When open, take over once the finger has moved past the touch slop and at
                    // least as far vertically as horizontally.
                    if (dy > touchSlop && dx <= dy) {
                        lastY = currentY;
                        lastX = currentX;
                        moveMode = MODE_OPEN;
                        return true;
                    }
                    return false;
                }
                // A closed header starts a drag only for a downward, mostly vertical move past the
                // slop while the grid is at its top. For example, dy 20 and dx 24 passes, because
                // 20 is more than 24 times 0.8, which is 19.2.
                if (offsetY >= 0.0001f
                        && dy > touchSlop
                        && dy > dx * 0.8
                        && scrollState != STATE_OPEN
                        && isContentAtTop()) {
                    isDragging = true;
                    lastY = currentY;
                    lastX = currentX;
                    // The header content is attached as the drag begins.
                    headView.attach(getContext());
                    return isDragging;
                } else {
                    lastY = currentY;
                    lastX = currentX;
                    return false;
                }
        }
        return isDragging;
    }

    public final int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Without content, only this layout's own scroll counts. A grid is at the top only when its
     * first item is visible and the first child's top edge is at 0; an empty grid has no child, so
     * it is not at the top.
     */
    protected boolean isContentAtTop() {
        if (contentView == null) {
            return currentScrollY == 0;
        }
        if (contentView instanceof GridView) {
            GridView gridView = (GridView) contentView;
            int position = gridView.getFirstVisiblePosition();
            if (position == 0) {
                View child = gridView.getChildAt(position);
                return child != null ? child.getTop() == 0 : false;
            }

            return false;
        } else {
            return contentView.getScrollY() == 0;
        }
    }

    /**
     * Negative scroll means the header is at least partly revealed.
     */
    protected boolean isScrolledUp() {
        return currentScrollY < 0;
    }

    /**
     * Cancels any running animation and animates from currentScrollY to endY, so callers need
     * currentScrollY to match the current scroll. When the layout is already fully open, it only
     * lets the header settle.
     */
    public final void animateTo(int endY) {
        if (scroller != null) {
            scroller.cancel();
        }
        if (currentScrollY != endY) {
            scroller = new HeaderScroller(handler, currentScrollY, endY);
            handler.post(scroller);
        } else if (endY == -headerOffset) {
            headView.settle();
        }
    }

    /**
     * The context is cast to ActivityBookShelf. The fling threshold is 333 dp per second converted
     * to pixels.
     */
    private void init(Context context, AttributeSet attrs) {
        this.activity = (ActivityBookShelf) context;
        flingThreshold = Util.dipToPixel(context, 333);
        setOrientation(VERTICAL);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        headView = new RecommendCallback(context);

        addView(headView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moveMode = MODE_NORMAL;
    }

    /**
     * Call this once the header can report its height. The negative top padding pushes the header
     * above the visible area, so it appears only as the layout scrolls to negative Y.
     */
    public void updateHeaderHeight() {
        headView.prepare();
        headerHeight = headView.getHeadHeight();
        headerOffset = headerHeight;
        setPadding(0, -headerHeight, 0, 0);
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Moves the layout by half the finger travel since the last event, clamped between fully open
     * and closed, then updates pullRatio and scrollState.
     */
    private boolean handleDrag(MotionEvent event) {
        int yOffset = 0;
        switch (moveMode) {
            case MODE_OPEN:
                // yOffset is the target derived from total travel; in open mode it starts from the
                // fully open position.
                int startY = Math.round(-headerOffset + (initialY - lastY));
                yOffset = startY;
                break;
            default:
                yOffset = Math.round((initialY - lastY) / DRAG_FACTOR);
        }
        int oldScrollY = currentScrollY;
        int offsetY = (int) (event.getY() - lastY);
        // This uses integer division: a 31 px move down gives offsetY 31 and lowers the scroll by
        // 15, while a 1 px move does not scroll at all.
        int newScrollY = oldScrollY - (offsetY / (int) DRAG_FACTOR);

        if (newScrollY < -headerOffset) { // 超过一定滑动范围,固定位置
            scrollTo(0, -headerOffset);
        } else if (newScrollY > 0) {
            scrollTo(0, 0);
            resetState(true);
            setContentScrollEnabled(false);
            return false;
        } else {// 小于一定滑动范围，跟随滑动
            // 真实渲染是通范围的一半
            scrollBy(0, -(offsetY / (int) DRAG_FACTOR));
        }
        if (oldScrollY == -headerOffset) {
            scrollState = STATE_OPEN;
        } else if (oldScrollY > -headerOffset) {
            scrollState = STATE_IDLE;
        }
        // Progress starts after the first fifth of the header height and reaches 1 halfway through
        // the rest. With headerOffset 200 the limit is 40, and a scroll of -120 gives (120 - 40) /
        // 80, which is 1.0.
        float tempPullRatio = Math.abs(oldScrollY);
        int limit = headerOffset * 4 / 20;
        if (tempPullRatio > limit) {
            pullRatio = (tempPullRatio - limit) / ((headerOffset - limit) / 2);
        } else {
            pullRatio = 0;
        }
        headView.setPullProgress(pullRatio);

        // Switches between idle and pulling as the total travel crosses the header height.
        if (yOffset != 0) {
            if (scrollState == STATE_IDLE && headerHeight < Math.abs(yOffset)) {
                scrollState = STATE_PULLING;
                return true;
            } else if (scrollState == STATE_PULLING && headerHeight >= Math.abs(yOffset)) {
                scrollState = STATE_IDLE;
                return true;
            }
        }
        return oldScrollY != yOffset;
    }

    private boolean isInPullRange() {
        return currentScrollY >= -headerOffset && currentScrollY <= 0;
    }

    /**
     * True between closed and four fifths open; with headerOffset 200 that is a scroll above -160
     * and below 0.
     */
    private boolean isPartiallyOpen() {
        return currentScrollY > -headerOffset * 4 / 5 && currentScrollY < 0;
    }

    private boolean isFullyPulled() {
        return pullRatio >= 1.0f;
    }

    public void onResume() {
        headView.onResume();
    }

    public void setListener(SlideMenuGroup listener) {
        this.listener = listener;
    }

    public void onPause() {
        headView.onPause();
    }


    /**
     * Passes straight to the bookshelf view, so setBookShelfView must have been called first.
     */
    public void setContentScrollEnabled(boolean enabled) {
        contentView.setScrollEnabled(enabled);
    }

    /**
     * Opens the header at once, without animation, unless it reports its default status. It sets
     * the same flags a completed pull would, so later touches treat the header as open.
     */
    public void expandHeader() {
        headView.attach(getContext());

        if (headView.status != RecommendCallback.Status.STATUS_DEFAULT) {
            isDragging = true;
            isPullingDown = false;
            scrollState = STATE_OPEN;
            moveMode = MODE_OPEN;

            scrollTo(0, -headerOffset);
            currentScrollY = -headerOffset;
            headView.settle();
        }
    }

    /**
     * Clears pull progress and drag state on the header and returns to idle; the header's release
     * notice is sent only when refresh is true.
     */
    private void resetState(boolean refresh) {
        headView.setPullProgress(0);
        headView.resetDrag();
        scrollState = STATE_IDLE;

        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        if (refresh) {
            headView.notifyRelease();
        }
    }


    /**
     * Animates the scroll from startY to endY over about 190 ms, one step roughly every 16 ms on
     * the handler; cancel stops it before the next step.
     */
    final class HeaderScroller implements Runnable {
        static final int DURATION_MS = 190;
        static final int FRAME_DELAY_MS = 16;
        private final android.os.Handler handler;
        private final int startY;
        private final int endY;
        private final Interpolator interpolator;
        private boolean isRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        public HeaderScroller(android.os.Handler handler, int startY, int endY) {
            this.handler = handler;
            this.startY = startY;
            this.endY = endY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        public void run() {
            // The first run only records the start time, so motion begins on the next frame.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                // Elapsed time is expressed in thousandths of the duration, clamped to 0..1000.
                // After 95 ms it is 500, and easing 0.5 from -200 to 0 gives deltaY -100 and
                // currentY -100.
                long normalizedDuration =
                        Math.max(Math.min(((System.currentTimeMillis() - startTime) * 1000) / DURATION_MS, 1000), 0);

                float distance = (float) (startY - endY);
                int deltaY = Math.round(distance * interpolator.getInterpolation(normalizedDuration / 1000f));
                currentY = startY - deltaY;
                scrollTo(0, currentY);
            }

            // Keeps stepping until the target is reached or cancel is called.
            if (isRunning && (endY != currentY)) {
                handler.postDelayed(this, FRAME_DELAY_MS);
            } else {
                // On reaching closed it disables content scrolling; when the scroll is 0 it also
                // notifies the listener and resets the header with a release notice.
                if (endY == 0) {
                    setContentScrollEnabled(false);
                }
                // 完全关闭header
                if (getScrollY() == 0) {
                    // 回调方法
                    if (listener != null) {
                        listener.onScrollFinished();
                    }
                    resetState(true);
                }
            }
            // header 完全展开
            if (currentY == -headerOffset) {
                BookShelfMain.setTouchEnabled(false);
                headView.settle();
            }
        }

        public void cancel() {
            isRunning = false;
            handler.removeCallbacks(this);
        }
    }

}
