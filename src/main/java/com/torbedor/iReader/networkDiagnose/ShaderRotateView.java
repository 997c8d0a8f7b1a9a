/*
 * Draws a radar-style spinner: a background drawable with a green-to-transparent sweep gradient
 * rotated about its center. A custom Animation turns elapsed time into a 0 to 1 fraction stored in
 * rotation and asks for a redraw, and pausing freezes that fraction by moving the animation's
 * start time. showResult stops the spin, swaps in a finish or error drawable and fades it in over
 * later frames. The view measures itself from the drawable's intrinsic size.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.networkDiagnose.DiagnoseUtils.MeasureUtil;

public class ShaderRotateView extends View
{
    ///////////////////////////////////////////////////////////////////////////////////////
    // 常量                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    private static final int ANIM_DURATION = 3000;
    private static final float DOT_RADIUS = 3.0f;
    private static final int FULL_CIRCLE_DEGREES = 360;
    /**
     * Alpha rises by 5 per frame, so the result fade takes 255 / 5 = 51 frames.
     */
    private static final int ALPHA_STEP = 5;
    private static final int MAX_ALPHA = 255;

    ///////////////////////////////////////////////////////////////////////////////////////
    // 变量                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    
    private Paint sweepPaint;  
    private Paint centerPaint;
    
    private Shader sweepShader;
    private Drawable drawable;
    private RotateAnimation rotateAnimation;
    private Matrix rotateMatrix;
    private float centerX;
    private float centerY;
    private int width;
    private int height;
    /**
     * Fraction of a full turn, 0 to 1, multiplied by 360 in onDraw.
     */
    private float rotation;
    /**
     * Elapsed time into the cycle at the moment of pausing; 0 means not yet captured.
     */
    private long pauseStartTime = 0L;
    private boolean paused;
    private boolean finished;
    private int alpha = 0;
    ///////////////////////////////////////////////////////////////////////////////////////
    // 子类                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////

    private class RotateAnimation extends Animation
    {
        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight)
        {
            // Linear timing with infinite restart makes the sweep turn at a constant speed forever
            // until cleared.
            setInterpolator(new LinearInterpolator());
            setRepeatMode(Animation.RESTART);
            setRepeatCount(Animation.INFINITE);
            setFillAfter(true);
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t)
        {
            // With linear timing this is the elapsed fraction: 1500 ms into a 3000 ms cycle gives
            // 0.5, drawn as 180 degrees; no redraw is requested while paused.
            rotation = interpolatedTime;
            if (!paused)
            {
                postInvalidate();
            }
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation)
        {
            // 暂停期间不断后移开始时间，使动画停留在暂停时的进度
            if (paused && pauseStartTime == 0L)
            {
                // For example, pausing 1200 ms into a cycle stores 1200, and each later frame sets
                // the start to now minus 1200, so the fraction stays 0.4, or 144 degrees, until
                // resumed.
                pauseStartTime = currentTime - getStartTime();
            }
            if (paused)
            {
                setStartTime(currentTime - pauseStartTime);
            }
            return super.getTransformation(currentTime, outTransformation);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 方法                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////

    public ShaderRotateView(Context context)
    {
        this(context, null);
    }

    public ShaderRotateView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ShaderRotateView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints()
    {
        rotateAnimation = new RotateAnimation();
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint = new Paint();
        centerPaint.setColor(0xFFFFFFFF);
        rotateMatrix = new Matrix();
        // The background's intrinsic size fixes the view's size, the drawing bounds and the center
        // for the whole view.
        drawable = getResources().getDrawable(R.drawable.diagnose_bg);
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        // Integer division happens before the float conversion, so a width of 301 gives a center
        // of 150.0.
        centerX = width/2;
        centerY = height/2;
        // A null positions array spreads the two colors evenly round the circle, fading from green
        // to fully transparent.
        sweepShader = new SweepGradient(centerX, centerY, 
                new int[] {getResources().getColor(R.color.diagnose_text_8bb900), 0x00000000},
                null);
        sweepPaint.setShader(sweepShader);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The drawable's size is passed with each spec to MeasureUtil.measure, and the returned
        // values are used directly as the measured size.
        widthMeasureSpec = MeasureUtil.measure(widthMeasureSpec, width);
        heightMeasureSpec = MeasureUtil.measure(heightMeasureSpec, height);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (finished)
        {
            // Fades the result drawable in: alpha goes 5, 10, … up to 255, each step asking for
            // another frame; once it reaches 255, which is an exact multiple of 5, it is drawn
            // opaque with no further invalidation.
            if (alpha <= MAX_ALPHA)
            {
                if (alpha >= MAX_ALPHA)
                {
                    drawable.draw(canvas);
                }
                else
                {
                    alpha +=ALPHA_STEP;
                    drawable.setAlpha(alpha);
                    drawable.draw(canvas);
                    invalidate();
                }
            }
        }
        if (!finished)
        {
            drawable.draw(canvas);
            // The shader, not the canvas, is rotated about the center, so 0.25 of a turn sweeps
            // the gradient 90 degrees; the circle's radius is centerY, half the height.
            rotateMatrix.setRotate(FULL_CIRCLE_DEGREES * rotation, centerX, centerY);
            sweepShader.setLocalMatrix(rotateMatrix);
            canvas.drawCircle(centerX, centerY, centerY, sweepPaint);
            canvas.drawCircle(centerX, centerY, DOT_RADIUS, centerPaint);
        }
    }

    public void startRotation()
    {
        // Clears the result state and reloads the background, since showResult replaced drawable
        // with the result image.
        finished = false;
        alpha = 0;
        drawable = getResources().getDrawable(R.drawable.diagnose_bg);
        drawable.setBounds(0, 0, width, height);
        if (rotateAnimation == null)
        {
            rotateAnimation = new RotateAnimation();
        }
        rotateAnimation.setDuration(ANIM_DURATION);
        // The animation is attached to this view and restarted from its first frame.
        setAnimation(rotateAnimation);
        rotateAnimation.start();
        postInvalidate();
    }

    public void stopRotation()
    {
        this.clearAnimation();
    }
    public void pauseRotation()
    {
        // Clearing the stored time makes the next getTransformation capture the current progress.
        pauseStartTime = 0L;
        paused = true;
    }
    
    public void resumeRotation()
    {
       // Only the flag is cleared; because the start time was kept shifted while paused, the sweep
       // continues from where it froze.
       paused = false;
    }
    
    public void showResult(boolean success)
    {
        // finished is set first so the next onDraw takes the fade branch; alpha is not reset here
        // and is 0 only after startRotation.
        finished = true;
        stopRotation();
        if (success)
        {
            drawable = getResources().getDrawable(R.drawable.diagnose_finish);
        }
        else
        {
            drawable = getResources().getDrawable(R.drawable.diagnose_error);
        }
        drawable.setBounds(0, 0, width, height);
        invalidate();
    }
    
    public boolean isPaused()
    {
        return paused;
    }
}
