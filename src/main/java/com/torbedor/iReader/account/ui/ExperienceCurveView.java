package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The time chart: a grid of columns (frameX wide) and seven rows (frameY high) between left and
 * right, top and bottom, and the curve of the values, one point on each column line, scaled so the
 * largest value reaches the top.
 */
public class ExperienceCurveView extends View {
	private final float frameX;
	private final float frameY;
	private final int left;
	private final int bottom;
	private final int right;
	private final int top;
	private final String[] values;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExperienceCurveView(Context context, int width, int height, float frameX, float frameY, int left,
			int bottom, int right, int top, String[] values) {
		super(context);
		this.frameX = frameX;
		this.frameY = frameY;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
		this.values = values == null ? new String[0] : values;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFFCCCCCC);
		for (int row = 0; row <= 7; row++) {
			canvas.drawLine(left, bottom - row * frameY, right, bottom - row * frameY, paint);
		}
		for (float x = left; x <= right + 0.5f; x += frameX) {
			canvas.drawLine(x, top, x, bottom, paint);
		}
		float max = 0;
		for (String v : values) {
			max = Math.max(max, AvatarCallback.parseRatio(v));
		}
		Path curve = new Path();
		for (int i = 0; i < values.length; i++) {
			float y = bottom - AvatarCallback.divide(AvatarCallback.parseRatio(values[i]), max) * (bottom - top);
			if (i == 0) {
				curve.moveTo(left, y);
			} else {
				curve.lineTo(left + i * frameX, y);
			}
		}
		paint.setStrokeWidth(4);
		paint.setColor(0xFF3FA9F5);
		canvas.drawPath(curve, paint);
	}
}
