package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

/**
 * Opens a book over the screen: its cover grows from where it lies on the shelf to the whole view,
 * and shrinks back there when the book is closed.
 */
public class OpenBookView extends View {
    private static final long DURATION = 300;

    public interface AnimListener {
        void onAnimEnd();
    }

    private Bitmap cover;
    private final RectF start = new RectF();
    private float progress;

    public OpenBookView(Context context) {
        super(context);
    }

    public void setFirstPoint(Point point) {
        start.offsetTo(point.x, point.y);
    }

    public void startAnim(AnimListener listener, Bitmap bitmap, int width, int height, float startX, float startY, String path) {
        cover = bitmap;
        start.set(startX, startY, startX + width, startY + height);
        run(0, 1, listener);
    }

    public void endAnim(AnimListener listener, Bitmap bitmap, int width, int height, String path) {
        if (bitmap != null) {
            cover = bitmap;
        }
        start.right = start.left + width;
        start.bottom = start.top + height;
        run(1, 0, listener);
    }

    private void run(float from, float to, final AnimListener listener) {
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null && !cover.isRecycled()) {
            RectF frame = new RectF(start.left * (1 - progress), start.top * (1 - progress),
                    start.right + (getWidth() - start.right) * progress, start.bottom + (getHeight() - start.bottom) * progress);
            canvas.drawBitmap(cover, null, frame, null);
        }
    }
}
