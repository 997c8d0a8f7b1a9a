/*
 * Draws a single cover drawable by hand at a given offset and scale, bypassing ImageView's own
 * drawing. setImageDrawable keeps the drawable in a private field sized to the shelf cover, and
 * onDraw translates and scales the canvas before drawing it. startScaleAnimation stores the scale
 * range and the location array, switches to SCALE_BIG and starts ScaleAnim. ScaleAnim's per-frame
 * callback writes the shared scale field and requests a redraw, and MoveAnim does the same for
 * translateY. The hosting context must be an ActivityBookShelf, and onDraw dereferences both
 * fields, so a drawable and a location must be supplied before the first draw.
 */
package com.torbedor.iReader.bookshelf.ui.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MenuUtil;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;

/**
 * 推荐View
 *
 */
public class CommendView extends ImageView {

    public CommendView(Context context) {
        super(context);
        initFromContext(context);
    }

    public CommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(context);
    }

    public CommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromContext(context);
    }

    public static long DURATION_LONG = 250;
    public static long DURATION_SHORT = 100;
    public static long DURATION_MEDIUM = 150;
    ActivityBookShelf activity;
    float targetY;
    private float translateY = 0;
    float moveStartY = 0, moveEndY = 0;
    float scale = 1, scaleStart = 1, scaleEnd = 1;
    ScaleAnim scaleAnim = new ScaleAnim();
    MoveAnim moveAnim = new MoveAnim();
    DisplayMode mode = DisplayMode.NORMAL;
    private Drawable drawable;

    private int itemWidth, itemHeight, topOffset;
    AnimationListener animationListener;

    int[] location;

    private ScaleListener scaleListener;
    private boolean scaleStartNotified;

    /**
     * Cover size is copied once from BookImageView's static fields, so later changes to them don't
     * reach this view; the cast throws ClassCastException for any context that is not an
     * ActivityBookShelf.
     */
    private void initFromContext(Context context) {
        activity = (ActivityBookShelf) context;
        this.itemWidth = BookImageView.coverWidth;
        itemHeight = BookImageView.coverHeight;
        topOffset = activity.getTopOffset();
        targetY = BookImageView.shelfTopPadding + BookImageView.shelfHeaderHeight + MenuUtil.titleBarHeight + topOffset + APP.getAppResources().getDimension(R.dimen.default_public_top_hei);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == DisplayMode.SCALE_SMALL) {
            canvas.save();
            canvas.translate(location[0], translateY);
            // The pivot is the cover centre in the translated frame, so scaling keeps the cover
            // centred on its spot: with a 100 by 140 cover and scale 0.5 it shrinks to 50 by 70
            // around (50, 70), and the integer halves drop any odd pixel.
            canvas.scale(scale, scale, itemWidth / 2, itemHeight / 2);
            drawable.draw(canvas);
            canvas.restore();
        } else if (mode == DisplayMode.SCALE_BIG) {
            // onScaleStart is called once per scale animation, on the first frame drawn in
            // SCALE_BIG mode.
            if (scaleListener != null && !scaleStartNotified) {
                scaleStartNotified = true;
                scaleListener.onScaleStart();
            }
            canvas.save();
            canvas.translate(location[0], location[1]);
            canvas.scale(scale, scale, itemWidth / 2, itemHeight / 2);
            drawable.draw(canvas);
            canvas.restore();
        } else if (mode == DisplayMode.MOVE) {
            canvas.save();
            canvas.translate(location[0], translateY);
            canvas.scale(scale, scale, itemWidth / 2, itemHeight / 2);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.save();
            canvas.translate(location[0], translateY);
            canvas.scale(scale, scale, itemWidth / 2, itemHeight / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 开始执行缩放动画
     *
     * @param from     起始缩放值
     * @param to       结束时缩放值
     * @param duration 动画时长
     */
    public void startScaleAnimation(float from, float to, long duration, int[] location) {
        // location is kept as the same array, not copied, with x at index 0 and y at index 1 in
        // this view's pixels, so later writes by the caller shift the drawing on the next frame.
        scaleStart = from;
        scaleEnd = to;
        scaleAnim.setDuration(duration);
        this.location = location;
        scaleAnim.setAnimationListener(new ScaleAnimationListener(this));
        // Clearing the flag lets onDraw fire onScaleStart again for this new animation; the mode
        // is set before startAnimation so the first frame already draws in SCALE_BIG.
        scaleStartNotified = false;
        mode = DisplayMode.SCALE_BIG;
        startAnimation(scaleAnim);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are forced to the cover size whatever the drawable's intrinsic size, and a null
        // drawable throws here.
        this.drawable.setBounds(0, 0, BookImageView.coverWidth, BookImageView.coverHeight);
    }

    class MoveAnim extends Animation {

        private MoveAnim() {
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // E.g. moveStartY 0, moveEndY 200 and interpolatedTime 0.5 give translateY 100;
            // postInvalidate queues the redraw in which onDraw shows it.
            translateY = moveStartY + (moveEndY - moveStartY) * interpolatedTime;
            postInvalidate();
        }
    }

    class ScaleAnim extends Animation {

        private ScaleAnim() {
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new AccelerateInterpolator());
            // Fill-after keeps the end state once the animation finishes instead of reverting to
            // the start.
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // AccelerateInterpolator with its default factor maps elapsed fraction t to t squared,
            // so scaling from 1 to 1.2 gives 1 + 0.2 × 0.25 = 1.05 halfway through the duration.
            scale = scaleStart + (scaleEnd - scaleStart) * interpolatedTime;
            postInvalidate();
        }
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public interface ScaleListener {

        /**
         * 开始执行缩放
         */
        void onScaleStart();

        /**
         * 执行完缩放结束
         */
        void onScaleEnd();
    }

    public interface AnimationListener {
        /**
         * 开始播放动画
         */
        void onAnimationStart();

        /**
         * 完成播放动画
         */
        void onAnimationEnd();
    }

    /**
     * Selects the onDraw branch; SCALE_BIG alone positions by location[1] and notifies the scale
     * listener, the others take y from translateY.
     */
    enum DisplayMode {
        NORMAL,
        SCALE_BIG,
        MOVE, SCALE_SMALL;
    }
}
