/*
 * Shows a loading panel beside a ViewPager when the user drags left on the last page, by shifting
 * the pager's and the panel's margins with the finger and then animating them to one end.
 * setIsLastPage arms or resets the layout. onInterceptTouchEvent claims a mostly horizontal
 * leftward drag. onTouchEvent then moves both views and tracks the last direction, and on release
 * scrollContentView starts a Scroller that computeScroll follows frame by frame. The pager's
 * rightMargin is the shared position, kept within 0 to mMaxMargin.
 */
package com.nortetec.smagazine.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.nortetec.smagazine.R;

/**
 * @Description 当在杂志的最后一张图片上再向左滑动的时候,显示加载提示的界面；松开时根据最后的滑动方向,
 *              向左滚动到底并通知监听器,或者回弹到原位。此界面在杂志的最后一张图片上才可拖动
 */
public class ArticlesViewerLayout extends FrameLayout {
	// 此布局是否正在接收事件的标志
	private boolean mDragging = false;
	// 是否是最后一页
	private boolean mIsLastPage = false;
	// 默认的最大边距
	private static final int MAX_MARGIN = 256;
	// 最大边距，初始化时从资源中读取
	private int mMaxMargin = MAX_MARGIN;

	/**
	 * Drives the release animation; its x value is the pager's right margin, from 0 at rest to
	 * mMaxMargin fully shifted.
	 */
	private Scroller mScroller;
	/**
	 * A drag must go more than twice this distance left of the down point before it is
	 * intercepted.
	 */
	private int mTouchSlop;
	private int mLastX;
	private int mLastY;
	private int mStartX;
	/**
	 * Direction of the last move that changed x; on release it picks the animation, and
	 * computeScroll checks it again when the animation ends.
	 */
	private Direction mDirection = Direction.NONE;

	private ViewPager mViewPager;
	private View mLoadProgressBar;

	private OnScrollListner mListner;

	/**
	 * @Description 用户滑动时候的方向
	 * <br/>&nbsp;&nbsp;<br/>NONE,无方向,用户刚刚开始滑动的时候的方向
	 * <br/>&nbsp;&nbsp;<br/>LEFT,向左滑动
	 * <br/>&nbsp;&nbsp;<br/>RIGHT 向右滑动
	 */
	public static enum Direction {
		NONE, LEFT, RIGHT;
	}

	/**
	 * @param context
	 *            界面上下文
	 */
	public ArticlesViewerLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public ArticlesViewerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 * @param defStyle
	 *            风格模式
	 */
	public ArticlesViewerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * @param context
	 *            上下文
	 */
	private void init(Context context) {
		// Attaching to this view makes the pager and the panel children whose FrameLayout margins
		// can be set below.
		LayoutInflater.from(context).inflate(R.layout.article_view, this, true);
		mViewPager = (ViewPager) findViewById(R.id.article_view_pager);
		mLoadProgressBar = findViewById(R.id.load_progress);

		mScroller = new Scroller(context);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();

		mMaxMargin = context.getResources().getDimensionPixelSize(
				R.dimen.progress_bar_width);
	}

	/**
	 * @Description 设置是否是最后一页
	 * @param isLastPage
	 *            boolean true表示是最后一页可以挪动
	 */
	public void setIsLastPage(boolean isLastPage) {
		mIsLastPage = isLastPage;

		// The panel starts offset by mMaxMargin, with a matching negative right margin, ready to
		// be pulled in by a drag.
		if (mIsLastPage) {
			mLoadProgressBar.setVisibility(View.VISIBLE);

			LayoutParams lp = (LayoutParams) mLoadProgressBar.getLayoutParams();
			lp.leftMargin = mMaxMargin;
			lp.rightMargin = -lp.leftMargin;
			mLoadProgressBar.setLayoutParams(lp);
			invalidate();
		} else {
			// Leaving the last page puts the pager back at rest and hides the panel.
			LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
			lp.rightMargin = 0;
			lp.leftMargin = 0;

			mViewPager.setLayoutParams(lp);

			lp = (LayoutParams) mLoadProgressBar.getLayoutParams();
			lp.leftMargin = 0;
			lp.rightMargin = 0;
			mLoadProgressBar.setLayoutParams(lp);
			mLoadProgressBar.setVisibility(View.GONE);

			invalidate();
		}

	}

	/**
	 * 隐藏 progressbar
	 */
	public void hideProgressBar() {
		mLoadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * @param mListner
	 *            OnScrollListner 滚动的监听器
	 */
	public void setOnScrollListner(OnScrollListner mListner) {
		this.mListner = mListner;
	}

	/**
	 * @Description 接收事件拦截器
	 * @param ev
	 *            事件
	 * @return boolean true表示此处拦截事件，不做其他处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mIsLastPage) {
			return false;
		}

		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时记录位置，按下事件本身不拦截
			mStartX = x;
			mLastX = x;
			mLastY = y;
			// If the pager is already shifted, the rest of this gesture is claimed at once, though
			// the down event itself still goes to the children.
			LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
			if (lp.rightMargin > 0) {
				mDragging = true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 抬起的时候清除拖动的状态
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsLastPage) {
				// 记录位移，防止误拦截
				if (mStartX - x > mTouchSlop * 2
						&& mLastX - x >= Math.abs(y - mLastY) * 2) {
					mDragging = true;
				}

			}
			mLastX = x;
			mLastY = y;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsLastPage) {
			return false;
		}

		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下的时候记住点
			mStartX = x;
			mLastX = x;
			mLastY = y;
			mDirection = Direction.NONE;
			break;
		// A NONE direction starts no animation, leaving the views where the finger left them.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 抬起滚动视图
			scrollContentView(mDirection);
			invalidate();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Both views move by the same step: with mMaxMargin 100, moving left 30 px from rest
			// takes the pager's rightMargin from 0 to 30 and the panel's from -100 to -70.
			LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
			// 手指move的时候调整布局边距，达到位移视图的效果
			lp.rightMargin -= (x - mLastX);
			if (lp.rightMargin >= mMaxMargin) {
				lp.rightMargin = mMaxMargin;
			} else if (lp.rightMargin <= 0) {
				lp.rightMargin = 0;
			}
			lp.leftMargin = -lp.rightMargin;
			mViewPager.setLayoutParams(lp);

			lp = (LayoutParams) mLoadProgressBar.getLayoutParams();
			lp.rightMargin -= (x - mLastX);
			if (lp.rightMargin >= 0) {
				lp.rightMargin = 0;
			} else if (lp.rightMargin <= -mMaxMargin) {
				lp.rightMargin = -mMaxMargin;
			}
			lp.leftMargin = -lp.rightMargin;

			mLoadProgressBar.setLayoutParams(lp);

			// 一定要调用invalidate()函数重新绘制
			invalidate();
			// An unchanged x keeps the previous direction, so a pause before lifting does not
			// reset it.
			if (x > mLastX) {
				// 右拉
				mDirection = Direction.RIGHT;
			} else if (x < mLastX) {
				mDirection = Direction.LEFT;
			}
			mLastX = x;
			break;
		}
		return mDragging;
	}

	/**
	 * 处理滚动动画,在布局内部保持原来布局的右margin，左边也是右边的负值，右边布局也要跟着变化
	 */
	@Override
	public void computeScroll() {
		// computeScrollOffset also returns true on the final frame, when isFinished becomes true,
		// so the listener fires once and only if the animation ended at 0 going right or at
		// mMaxMargin going left.
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();

			if (mListner != null && mScroller.isFinished()) {
				if (x <= 0 && Direction.RIGHT == mDirection) {
					mListner.onScrollFinish(Direction.RIGHT);
				} else if (x >= mMaxMargin && Direction.LEFT == mDirection) {
					mListner.onScrollFinish(Direction.LEFT);
				}
			}
			LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
			// 保持右边的边距，左边的为右边距的负值，保证两者之和为0
			lp.rightMargin = Math.max(x, 0);
			lp.rightMargin = Math.min(lp.rightMargin, mMaxMargin);
			lp.leftMargin = -lp.rightMargin;
			mViewPager.setLayoutParams(lp);

			lp = (LayoutParams) mLoadProgressBar.getLayoutParams();
			// The panel's offset is mMaxMargin - x clamped to 0..mMaxMargin, so it slides in as
			// far as the pager slides out.
			lp.leftMargin = Math.max(mMaxMargin - x, 0);
			lp.leftMargin = Math.min(lp.leftMargin, mMaxMargin);
			lp.rightMargin = -lp.leftMargin;
			mLoadProgressBar.setLayoutParams(lp);

			// Redrawing calls computeScroll again, stepping the animation until the Scroller
			// finishes.
			invalidate();
		}
	}

	/**
	 * @Description 用于松开用户的操作后，argument 的值为左右两个方向。Left为指向左边的方向，Right为
	 *              指向右边的方向，<br>
	 *              当argument 为Left时，继续向左滚动到最大边距，滚动到底后通知滚动监听器；<br>
	 *              当argument 为Right时，滚动回到原位，回到原位后通知滚动监听器；
	 * @param argument
	 *            所要滚动的方向
	 */
	public void scrollContentView(Direction argument) {
		// Starts from the current margin: at 30 with mMaxMargin 100, LEFT animates by +70 and
		// RIGHT by -30.
		LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
		mDirection = argument;
		if (argument == Direction.LEFT) {
			mScroller.startScroll(lp.rightMargin, 0, mMaxMargin
					- lp.rightMargin, 0);
			invalidate();
		} else if (argument == Direction.RIGHT) {
			mScroller.startScroll(lp.rightMargin, 0, -lp.rightMargin, 0);
			invalidate();
		}
	}

	public static interface OnScrollListner {
		/**
		 * @Description 滚动结束监听
		 * @param argument
		 *            滚动的方向 Left表示已向左滚动到最大边距，Right表示已滚动回到原位
		 */
		public void onScrollFinish(Direction argument);
	}
}
