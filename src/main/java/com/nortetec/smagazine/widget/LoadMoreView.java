/*
 * A container that wraps an AbsListView and appends a footer with a progress bar and a "no more"
 * tip. The footer is shown by pulling the list's top margin negative. The intercept and touch
 * handlers share mLastY, mIsDragging and mIsLoadingMore; they start a drag only when canScroll
 * allows it, and doMovement clamps the margin. On release, fling either calls the listener and
 * parks the margin at minus the footer height, or animates it back to 0. The Scroller animation is
 * applied frame by frame in computeScroll. The caller must call onLoadMoreComplete after each load
 * to return the margin to 0.
 */
package com.nortetec.smagazine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nortetec.smagazine.R;

/**
 * 上拉加载更多,尾部增加一个footview(一个progressbar+一个textView)
 * 
 */
public class LoadMoreView extends LinearLayout {
    private LoadMoreListener mLoadMoreListener;
    private LayoutInflater mInflater;
    private AbsListView mAbsListView;
    private Scroller mScroller;
    private int mLastY;
    /**
     * Finger movement since the last move event, set only in onTouchEvent; fling uses its sign to
     * decide whether to load.
     */
    private int mDeltaY;
    /**
     * Set only in onLoadMore when a listener exists, and cleared in onLoadMoreComplete; while set,
     * doMovement keeps the list margin between minus twice and minus once the footer height.
     */
    private boolean mIsLoadingMore;
    private boolean mIsDragging;
    /**
     * Recomputed before every draw in dispatchDraw and written into the footer's top margin.
     */
    private int mLoadMoreViewMarginTop = 0;
    /**
     * Fixed threshold in raw pixels that a move must exceed before it counts as a drag.
     */
    private int mTouchSlop = 15;

    private View mLoadMoreView;
    private View mLoadMoreProgress;
    private TextView mTipNoMore;

    public LoadMoreView(Context context) {
        super(context);
        init();
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Context ctx = getContext();
        mInflater = LayoutInflater.from(ctx);
        mScroller = new Scroller(ctx);
        mIsDragging = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is appended first, so the search below skips the last child, which is the
        // footer.
        addLoadMoreView();
        initContentAbsListView();
    }

    private void addLoadMoreView() {
        mLoadMoreView = mInflater.inflate(R.layout.loadmore_item, null);
        mLoadMoreProgress = mLoadMoreView.findViewById(R.id.loadmore_progress_bar);
        mTipNoMore = (TextView) mLoadMoreView.findViewById(R.id.loadmore_tip_no_more_data);
        // The footer has a fixed height of 149 px; its top margin is overwritten on every draw by
        // dispatchDraw.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 149);
        lp.topMargin = getHeight();
        lp.gravity = Gravity.CENTER;
        addView(mLoadMoreView, lp);
    }

    private void initContentAbsListView() {
        int count = getChildCount();
        // Stops before the last child, because that child is the footer just appended.
        for (int i = 0; i < count - 1; i++) {
            View view = getChildAt(i);
            if (view instanceof AbsListView) {
                mAbsListView = (AbsListView) view;
                break;
            }
        }
        if (null == mAbsListView) {
            throw new IllegalArgumentException("Must contains a AbsListView in this layout!");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag has started, every move is taken from the list, so the list itself no longer
        // scrolls.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsDragging) {
            return true;
        }
        // Raw screen Y is used so that deltas stay comparable while the list's margin, and so its
        // position, changes during the drag.
        int y = (int) ev.getRawY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            break;
        case MotionEvent.ACTION_UP:
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = y - mLastY;
            int absDy = Math.abs(dy);
            int absSlop = mTouchSlop;
            if (!mIsLoadingMore) {
                // When not loading, a move beyond the slop in a direction canScroll allows starts
                // a drag and steals the gesture from the list.
                if (absDy > absSlop && canScroll(dy)) {
                    mLastY = y;
                    mIsDragging = true;
                    doMovement(dy);
                    return true;
                }
            } else {
                if (absDy > absSlop) {
                    LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
                    mLastY = y;
                    if (mIsLoadingMore) {
                        // While loading, an upward move at the list's end is intercepted, but it
                        // only shifts the list while the margin is still above minus the footer
                        // height; a downward move is taken only if the list has been pulled past
                        // the footer.
                        if (dy < 0) {
                            if (canScroll(dy)) {
                                if (lp.topMargin > -mLoadMoreView.getHeight()) {
                                    doMovement(dy);
                                }
                                return true;
                            }
                            return false;
                        } else {
                            if (lp.topMargin < -mLoadMoreView.getHeight()) {
                                doMovement(dy);
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
            break;
        }
        // Otherwise the gesture stays with the list unless a drag is already running.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        boolean consumed = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsDragging) {
                fling();
                mIsDragging = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            mDeltaY = y - mLastY;
            if (!mIsLoadingMore) {
                if (mIsDragging) {
                    doMovement(mDeltaY);
                    mLastY = y;
                } else {
                    int absDy = Math.abs(mDeltaY);
                    int absSlop = mTouchSlop;
                    if (absDy > absSlop && canScroll(mDeltaY)) {
                        mLastY = y;
                        mIsDragging = true;
                        doMovement(mDeltaY);
                    }
                }
            } else {
                LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
                mLastY = y;
                if (mIsLoadingMore) {
                    if (mDeltaY < 0) {
                        if (canScroll(mDeltaY)) {
                            if (lp.topMargin > -mLoadMoreView.getHeight()) {
                                doMovement(mDeltaY);
                            }
                        } else {
                            consumed = false;
                        }
                    } else {
                        // While loading, downward moves here act as long as the margin is below 0,
                        // and otherwise are passed up as not consumed.
                        if (lp.topMargin < 0) {
                            doMovement(mDeltaY);
                        } else {
                            consumed = false;
                        }
                    }
                }
            }
            break;
        }
        // The result is true unless a loading-state branch set it false, so this view keeps
        // receiving the rest of the gesture.
        return consumed;
    }

    /**
     * Without a listener, the flag stays false, although fling still animates the margin to minus
     * the footer height.
     */
    private void onLoadMore() {
        if (null != mLoadMoreListener) {
            mLoadMoreListener.onLoadMore(this);
            mIsLoadingMore = true;
        }
    }

    /**
     * Animates the margin from its current value to 0; for example, a start of -149 scrolls by
     * +149. The flag is cleared at once, not when the animation ends.
     */
    public void onLoadMoreComplete() {
        LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
        int startY = lp.topMargin;
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mScroller.startScroll(0, startY, 0, -startY);
        invalidate();
        mIsLoadingMore = false;
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each frame copies the Scroller's Y into the list margin, capped
        // at 0, and invalidates to request the next frame.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
            lp.topMargin = Math.min(y, 0);
            mAbsListView.setLayoutParams(lp);
            mAbsListView.invalidate();
            invalidate();
        } else {
            LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
            if (lp.topMargin < 0) {
            }
        }
    }

    /**
     * A downward move (dy > 0) is allowed when the first item is position 0 and its top is within
     * 3 px of the list's top padding. An upward move is allowed when the last adapter item is
     * visible and its bottom plus the bottom padding is less than 3 px past the list height; for
     * example, with a bottom of 800 and a height of 800, 0 < 3 passes. An empty list allows only
     * downward moves.
     */
    private boolean canScroll(int dy) {
        boolean canScroll = false;
        if (null != mAbsListView) {
            int childCount = mAbsListView.getChildCount();
            if (childCount > 0) {
                int firstTop = mAbsListView.getChildAt(0).getTop();
                int parentPaddingTop = mAbsListView.getListPaddingTop();
                int childAbsListViewHeight = mAbsListView.getHeight();
                int lastBottom = mAbsListView.getChildAt(childCount - 1).getBottom();
                int parentPaddingBottom = mAbsListView.getListPaddingBottom();
                if ((dy > 0 && Math.abs(firstTop - parentPaddingTop) < 3 && mAbsListView.getFirstVisiblePosition() == 0) ||
                        (dy < 0 && (lastBottom + parentPaddingBottom - childAbsListViewHeight < 3) && mAbsListView.getLastVisiblePosition() == mAbsListView.getCount() - 1)) {
                    canScroll = true;
                }
            } else {
                if (dy > 0) {
                    canScroll = true;
                }
            }
        }
        return canScroll;
    }

    /**
     * If the margin is negative and the last move was upward or zero, loading starts and the
     * margin animates to minus the footer height; for example, from -60 with a height of 149 it
     * scrolls by -89. Otherwise it animates back to 0.
     */
    private void fling() {
        LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
        int startY = lp.topMargin;
        if (lp.topMargin < 0 && mDeltaY <= 0) {
            onLoadMore();
            mScroller.startScroll(0, startY, 0, -mLoadMoreView.getHeight() - startY);
            invalidate();
        } else {
            mScroller.startScroll(0, startY, 0, -startY);
            invalidate();
        }
    }

    /**
     * The new margin is the old margin plus moveY, clamped to [-h, 0] when idle and to [-2h, -h]
     * while loading, where h is the footer height. For example, -100 plus -80 gives -180, which
     * clamps to -149 and ends the drag. Layout params are reapplied only when the value changes.
     */
    private void doMovement(int moveY) {
        LayoutParams lp = (LayoutParams) mAbsListView.getLayoutParams();
        int topMargin = lp.topMargin + moveY;
        int oldTopMargin = lp.topMargin;
        if (mIsLoadingMore) {
            topMargin = Math.max(-mLoadMoreView.getHeight() * 2, topMargin);
            lp.topMargin = Math.min(-mLoadMoreView.getHeight(), topMargin);
        } else {
            lp.topMargin = Math.max(-mLoadMoreView.getHeight(), topMargin);
            lp.topMargin = Math.min(lp.topMargin, 0);
        }
        if (oldTopMargin != lp.topMargin) {
            mAbsListView.setLayoutParams(lp);
            if (lp.topMargin == -mLoadMoreView.getHeight()) {
                mIsDragging = false;
            }
        }
        if (mIsLoadingMore) {
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // When the footer is the only child, its top margin is the container's full height. When
        // it follows one other child, its top margin is the container height minus the list
        // height, if that gap exceeds 3 px; for example, 1000 - 800 gives 200. Otherwise the
        // margin is 0.
        if (null != mLoadMoreView) {
            mLoadMoreViewMarginTop = 0;
            int linePlusListCount = getChildCount();
            if (linePlusListCount == 1 && mLoadMoreView == getChildAt(0)) {
                mLoadMoreViewMarginTop = getHeight();
            } else if (linePlusListCount > 1 && mLoadMoreView == getChildAt(1)) {
                int top = getTop();
                int absListViewTop = mAbsListView.getTop();
                int bottom = getBottom();
                int absListViewBottom = mAbsListView.getBottom();
                if (bottom - top - (absListViewBottom - absListViewTop) > 3) {
                    mLoadMoreViewMarginTop = bottom - top - (absListViewBottom - absListViewTop);
                } else {
                    mLoadMoreViewMarginTop = 0;
                }
            }
            LayoutParams lp = (LayoutParams) mLoadMoreView.getLayoutParams();
            lp.topMargin = mLoadMoreViewMarginTop;
            mLoadMoreView.setLayoutParams(lp);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Called once per triggered load, with this view as the argument.
     */
    public interface LoadMoreListener {
        void onLoadMore(LoadMoreView lineView);
    }
}
