/*
 * Text view that draws a touch hint: a looping pulsing circle, optionally with a dark rounded box
 * behind the text and a triangle on its top edge. The hint is positioned left, center or right.
 * showAt stores the alignment and horizontal offset, then starts a LoopAnimation that repeats
 * forever and feeds its 0 to 1 progress to onDraw through the shared progress field. Until showAt
 * runs, alignment is -1 and nothing is drawn, not even the text.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class GuiTouchView extends TextView
{
	/**
	 * Alignment values accepted by showAt; any other value leaves the anchor at the horizontal
	 * center.
	 */
	public final static int		ALIGN_LEFT			= 0;

	public final static int		ALIGN_CENTER		= 1;

	public final static int		ALIGN_RIGHT			= 2;

	public GuiTouchView(Context context)
	{
		super(context);
		init(context);
	}

	public GuiTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private Context				context;

	private Paint				paint;

	private boolean				arrowVisible		= true;

	private void init(Context context)
	{
		this.context = context;

		this.paint = getPaint();
		this.path = new Path();
	}

	private Path				path;

	private float				progress			= 0f;

	private LoopAnimation		animation			= new LoopAnimation();

	/**
	 * -1 means the hint has not been shown yet; otherwise this holds the value passed to showAt.
	 */
	private int					alignment			= -1;

	private int					offsetX;

	protected void onDraw(Canvas canvas)
	{

		if (alignment != -1)
		{

			this.paint.setAntiAlias(true);

			this.paint.setARGB(200, 0, 0, 0);

			int x = getWidth() / 2;

			// Left and right anchors sit 27 dp from their edge and shift by offsetX, while center
			// ignores offsetX. At width 400 px with 27 dp converting to 41 px, the right anchor is
			// at 359 + offsetX.
			switch (alignment)
			{
				case ALIGN_LEFT:
					x = dpToPx(context, 27) + offsetX;
					break;
				case ALIGN_CENTER:
					x = getWidth() / 2;
					break;
				case ALIGN_RIGHT:
					x = getWidth() - dpToPx(context, 27) + offsetX;
					break;

			}

			if (arrowVisible)
			{
				// The triangle's tip is 20 dp above the top padding, and its 20 dp wide base lies
				// 10 dp above it, where the box starts. The box spans the full width and is 23 dp
				// plus one text line from the font metrics tall.
				path.reset();
				path.moveTo(x, getPaddingTop() - dpToPx(context, 20));
				path.lineTo(x - dpToPx(context, 10), getPaddingTop() - dpToPx(context, 10));
				path.lineTo(x + dpToPx(context, 10), getPaddingTop() - dpToPx(context, 10));
				path.close();

				canvas.drawPath(path, paint);

				Paint.FontMetricsInt fontMetrics = this.paint.getFontMetricsInt();
				float h = fontMetrics.bottom - fontMetrics.top;
				RectF r = new RectF(0, getPaddingTop() - dpToPx(context, 10),
						getWidth(), getPaddingTop() + dpToPx(context, 13) + h);
				canvas.drawRoundRect(r, 20, 20, this.paint);

			}

			// The text is drawn over the box but under the circles.
			super.onDraw(canvas);

			// Uses the same stepped caps as the rings in GuiTextView: radii of up to 27, 22 and 17
			// dp around a 12 dp dot. They are centered 27 dp from the top at the anchor x.
			float p = progress * 100;

			if (progress > 0.5f)
			{
				if (p > 75)
					p = 75;
				this.paint.setARGB((int) (255 * 0.3), 232, 85, 77);
				canvas.drawCircle(x, dpToPx(context, 27), dpToPx(context, (int) p / 5 + 12), this.paint);
			}
			if (progress > 0.25f)
			{
				if (p > 50)
					p = 50;
				this.paint.setARGB((int) (255 * 0.3), 232, 85, 77);
				canvas.drawCircle(x, dpToPx(context, 27), dpToPx(context, (int) p / 5 + 12), this.paint);
			}
			if (progress > 0f)
			{
				if (p > 25)
					p = 25;
				this.paint.setARGB((int) (255 * 0.5), 232, 85, 77);
				canvas.drawCircle(x, dpToPx(context, 27), dpToPx(context, (int) p / 5 + 12), this.paint);
			}

			this.paint.setARGB(255, 232, 85, 77);
			canvas.drawCircle(x, dpToPx(context, 27), dpToPx(context, 12), this.paint);
		}
	}

	private class LoopAnimation extends Animation
	{

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			setFillAfter(true);
			setRepeatMode(Animation.RESTART);
			// A count of -1 repeats forever, so the pulse keeps running until the animation is
			// cleared.
			setRepeatCount(-1);
		}

		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			progress = interpolatedTime;
			GuiTouchView.this.invalidate();
		}
	}

	public void showAt(int align, int offset)
	{
		this.offsetX = offset;
		this.alignment = align;

		animation.setDuration(1000);
		this.startAnimation(animation);
	}

	public final int dpToPx(Context context, int dp)
	{
		// Adds 1 before truncating: 27 dp at density 1.5 gives 40.5 + 1 = 41.5, cast to 41, and at
		// density 2 gives 55.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 1.0f);
	}

	public void setArrowVisible(boolean visible)
	{
		// Takes effect on the next redraw; the pulse and the text are drawn either way.
		arrowVisible = visible;
	}

}
