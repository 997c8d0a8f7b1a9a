package com.torbedor.iReader.cloud3.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The turning arc shown while the cloud books load (its bounds are its size: 48 px square).
 */
public class LoadingDrawable extends Drawable {
	private static final int SIZE = 48;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LoadingDrawable() {
		paint.setColor(0xff3b6e8f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		setBounds(0, 0, SIZE, SIZE);
	}

	@Override
	public void draw(Canvas canvas) {
		RectF oval = new RectF(getBounds());
		oval.inset(4, 4);
		float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
		canvas.drawArc(oval, start, 270, false, paint);
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
