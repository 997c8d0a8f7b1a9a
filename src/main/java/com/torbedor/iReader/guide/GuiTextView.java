/*
 * Text view that slides its content in and draws pulsing rings around a solid dot as a guide
 * animation. play resets the cycle state and starts a RippleAnimation, whose applyTransformation
 * writes its 0 to 1 progress into the outer view and invalidates. onDraw turns that value into a
 * horizontal offset and ring radii. progress, cycleCount, slideIn and reverse are shared between
 * the animation and onDraw.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

public class GuiTextView extends TextView
{

    public GuiTextView(Context context)
    {
        super(context);
        init(context);
    }

    public GuiTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private Context context;
    private Paint paint;

    private void init(Context context)
    {
        this.context = context;
        paint = new Paint();
    }

    private float progress = 0;
    private RippleAnimation animation = new RippleAnimation();

    protected void onDraw(Canvas canvas)
    {
        // Each time a pass reaches its end value 1, the cycle count advances. Content slides in
        // only when the count is a multiple of 3 and otherwise stays at offset 0.
        if (progress == 1)
        {
            cycleCount++;
            if (cycleCount % 3 == 0)
                slideIn = true;
            else
                slideIn = false;
        }

        // Content slides in from the right: at width 300 and progress 0.5, tx = 150. With reverse
        // the dot sits at the right edge and content comes from the left, so 0.5 gives tx = -150.
        // The translate moves both the text and the circles.
        float tx = slideIn ? getWidth() - progress * getWidth() : 0;
        int centerx = getHeight() / 2;
        if (reverse)
        {
            centerx = getWidth() - getHeight() / 2;
            if (slideIn)
                tx = progress * getWidth() - getWidth();
        }

        canvas.translate(tx, 0);
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        // When the count is 2 more than a multiple of 3, progress is held at 1 so all three rings
        // are drawn at full size.
        if (cycleCount % 3 == 2)
        {
            progress = 1;
        }

        // p is capped step by step, so (int)p / 5 + 12 dip gives rings of at most 27, 22 and 17
        // dip around a 12 dip dot. At progress 0.4, p = 40 gives a 20 dip ring, then a capped p of
        // 25 gives a 17 dip ring.
        float p = progress * 100;

        if (progress > 0.5)
        {
            if (p > 75)
                p = 75;
            paint.setARGB((int) (255 * 0.3), 232, 85, 77);
            canvas.drawCircle(centerx, getHeight() / 2, Util.dipToPixel(
                    context, (int)p / 5 + 12), paint);
        }
        if (progress > 0.25)
        {
            if (p > 50)
                p = 50;
            paint.setARGB((int) (255 * 0.3), 232, 85, 77);
            canvas.drawCircle(centerx, getHeight() / 2, Util.dipToPixel(
                    context, (int)p / 5 + 12), paint);
        }
        if (progress > 0)
        {
            if (p > 25)
                p = 25;
            paint.setARGB((int) (255 * 0.5), 232, 85, 77);
            canvas.drawCircle(centerx, getHeight() / 2, Util.dipToPixel(
                    context, (int)p / 5 + 12), paint);
        }

        paint.setARGB(255, 232, 85, 77);
        canvas.drawCircle(centerx, getHeight() / 2, Util.dipToPixel(
                context, 12), paint);
        paint.setTextSize(Util.dipToPixel(context, 18));
    }

    private boolean slideIn = true;
    private boolean reverse = false;
    private int cycleCount = 0;

    public void play(boolean rev)
    {
        reverse = rev;
        cycleCount = 0;
        slideIn = true;
        animation.setDuration(1000);
        this.startAnimation(animation);
    }

    class RippleAnimation extends Animation
    {

        private RippleAnimation()
        {
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            setFillAfter(true);
            setRepeatMode(Animation.RESTART);
            // Repeat count 8 gives nine passes of 1000 ms each, every pass restarting from 0. The
            // decelerate interpolator makes progress rise quickly and then slow within each pass.
            setRepeatCount(8);
            setInterpolator(new DecelerateInterpolator());
            setAnimationListener(new RippleAnimationListener(this));
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            progress = interpolatedTime;
            GuiTextView.this.invalidate();
        }
    }
}
