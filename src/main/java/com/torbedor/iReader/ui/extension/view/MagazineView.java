/*
 * Slide panel that draws its children shifted horizontally and settles them with a custom
 * animation. Horizontal drags with enough travel and slope are intercepted from the children.
 * onTouchEvent then builds up a negative offsetX and tracks velocity, and on release
 * startSettleAnimation picks a direction and a duration. SlideAnimation only feeds its
 * interpolated time into progress and invalidates, and dispatchDraw turns offsetX, progress and
 * direction into the translation. enter and dismiss start the same animation from fixed positions,
 * and while state is STATE_DISMISS touches are swallowed.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.ActivityAnimUtil;

public class MagazineView extends RelativeLayout {

	/**
	 * Threshold on the absolute value of ActivityAnimUtil.slope in onInterceptTouchEvent, used as
	 * a plain number without dp conversion.
	 */
	protected static final int TOUCH_SLOP_DP = 2;
	
	private static final int STATE_ENTER = 0, STATE_DISMISS = 1, DIRECTION_RIGHT = 10, DIRECTION_LEFT = 11;
	private static final long ANIMATION_DURATION = 300;

	private SlideAnimation animation = new SlideAnimation();;
	private VelocityTracker velocityTracker;

	float offsetX;
	float progress;
	private float lastX;

	/**
	 * Furthest the panel can shift, the cover width plus 40dp; also the full-length reference for
	 * scaling animation durations.
	 */
	private int maxOffset;
	private int touchSlop;
	int direction;
	int state;
	private Paint paint;

	private Point downPoint = new Point();
	private Point movePoint = new Point();

	IOnTouchCallBackListener callBackListener;
	/**
	 * Sum of the absolute horizontal moves in the current gesture, used on release to tell a tap
	 * from a drag.
	 */
	float totalMove;

	public MagazineView(Context context) {
		super(context);
		direction = DIRECTION_LEFT;
		init(context);
	}

	public MagazineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		direction = DIRECTION_LEFT;
		init(context);
	}

	private void init(Context context) {
		touchSlop = ActivityAnimUtil.dipToPixel(context, 5);
		maxOffset = BookImageView.coverWidth + ActivityAnimUtil.dipToPixel(context, 40);
		paint = new Paint();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Example with maxOffset 200 and offsetX -50: in DIRECTION_LEFT the shift runs from 50 at
		// progress 0 to 200 at progress 1, pushing the content out by maxOffset; in
		// DIRECTION_RIGHT it runs from 50 back to 0.
		float offset = (direction == DIRECTION_LEFT) ? ((-offsetX) + (maxOffset - Math.abs(offsetX)) * progress) : (-offsetX) * (1 - progress);
		canvas.translate(offset, 0);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		int totalMove;
		float dis;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			downPoint.x = (int) x;
			downPoint.y = (int) y;
			break;
		case MotionEvent.ACTION_MOVE:
			movePoint.x = (int) x;
			movePoint.y = (int) ev.getY();
			totalMove = ActivityAnimUtil.distance(downPoint, movePoint);
			dis = ActivityAnimUtil.slope(downPoint, movePoint);

			// Interception needs both a travel of at least touchSlop (5dp) and a slope magnitude
			// above TOUCH_SLOP_DP; otherwise the children keep the gesture.
			if ((totalMove >= touchSlop) && (Math.abs(dis) > TOUCH_SLOP_DP)) {
				return true;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Once settling has begun, further touches are consumed without effect.
		if (state == STATE_DISMISS)
			return true;

		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Stops any running settle animation before offsetX and totalMove are reset for the
			// new gesture.
			clearAnimation();
			offsetX = 0;
			totalMove = 0;
			lastX = x;
			// The tracker is created only when missing and cleared at the start of each gesture.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.clear();
			velocityTracker.addMovement(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger right gives a negative delta, so offsetX goes negative as the
			// content follows the finger.
			float offsetXTemp = lastX - x;
			totalMove += Math.abs(offsetXTemp);

			if (offsetX > 0) {
				offsetX = offsetX + offsetXTemp / 2;
			} else {
				offsetX = offsetX + offsetXTemp;
			}
			// The clamp keeps offsetX within -maxOffset to 0, so the panel can only be pulled
			// right and never by more than maxOffset.
			if (offsetX > 0) {
				offsetX = 0;
			}
			if (offsetX < -maxOffset) {
				offsetX = -maxOffset;
			}

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			lastX = x;
			invalidate();

			break;
		case MotionEvent.ACTION_UP:
			int velocity = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				// computeCurrentVelocity(1000) gives pixels per second; a positive value means the
				// finger moved right.
				velocityTracker.computeCurrentVelocity(1000);
				velocity = (int) velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
			}

			startSettleAnimation(velocity);
			break;
		}

		return true;
	}

	private void startSettleAnimation(int velocity) {
		state = STATE_DISMISS;
		int minXv = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		if (offsetX > touchSlop) {
			animation.setInterpolator(new OvershootInterpolator(1.5f));
			direction = DIRECTION_RIGHT;
			animation.setDuration((long) (ANIMATION_DURATION * Math.abs(offsetX) / maxOffset));
		} else {
			animation.setInterpolator(new LinearInterpolator());

			// Slides out in DIRECTION_LEFT after a tap under touchSlop, a drag past half of
			// maxOffset, or a rightward fling faster than twice the minimum fling velocity;
			// otherwise it springs back. With maxOffset 200 and offsetX -120, 120 exceeds 100, so
			// it slides out in 300 * 80 / 200 = 120 ms.
			if ((totalMove < touchSlop) || (Math.abs(offsetX) > maxOffset / 2) || (velocity > (minXv << 1) && offsetX < 0)) {
				direction = DIRECTION_LEFT;
				animation.setDuration((long) (ANIMATION_DURATION * (maxOffset - Math.abs(offsetX)) / maxOffset));
			} else {
				direction = DIRECTION_RIGHT;
				// Springing back takes time in proportion to the distance dragged, e.g. offsetX
				// -40 with maxOffset 200 gives 60 ms.
				animation.setDuration((long) (ANIMATION_DURATION * Math.abs(offsetX) / maxOffset));
			}
		}
		startAnimation(animation);
	}

	class SlideAnimation extends Animation {

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// A new listener is attached on each initialize, which runs every time the animation
			// starts; fill-after keeps the final transformation once it ends.
			setFillAfter(true);
			setAnimationListener(new SlideAnimationListener(this));
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Only progress is animated, and dispatchDraw derives the shift from it, so the
			// children's layout positions never change.
			progress = interpolatedTime;
			invalidate();
		}
	}

	public void setOnTouchCallBackListener(IOnTouchCallBackListener listener) {
		callBackListener = listener;
	}

	/**
	 * Sets the state so that, over the animation, the shift runs from maxOffset back to 0 in 300
	 * ms.
	 */
	public void enter() {
		direction = DIRECTION_RIGHT;
		state = STATE_ENTER;
		clearAnimation();
		offsetX = -maxOffset;
		progress = 1;
		animation.setDuration(ANIMATION_DURATION);
		startAnimation(animation);
	}

	public void dismiss() {
		// Slides from 0 out to maxOffset; nothing happens when the panel is already in the dismiss
		// state.
		if (state != STATE_DISMISS) {
			direction = DIRECTION_LEFT;
			state = STATE_DISMISS;
			offsetX = 0;
			progress = 0;
			animation.setDuration(ANIMATION_DURATION);
			startAnimation(animation);
		}
	}

	public interface IOnTouchCallBackListener {
		void OnTouchCallBack();
	}
}
