package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One circle of the type chart: a disc in its colour at the given centre, with the type's name
 * and percent inside. A highlighted circle (the "other types" one, which opens the list) gets a
 * ring.
 */
public class ExperienceCircularView extends View {
	private final int cx;
	private final int cy;
	private final int radius;
	private final int color;
	private final String name;
	private final String ratio;
	private boolean highlighted;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExperienceCircularView(Context context, int cx, int cy, int radius, int color, String name, String ratio) {
		super(context);
		this.cx = cx;
		this.cy = cy;
		this.radius = radius;
		this.color = color;
		this.name = name;
		this.ratio = ratio;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void highlight() {
		highlighted = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(cx, cy, radius, paint);
		if (highlighted) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(0xFF333333);
			canvas.drawCircle(cx, cy, radius + 4, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		paint.setColor(0xFFFFFFFF);
		canvas.drawText(name, cx, cy - paint.descent(), paint);
		canvas.drawText(ratio, cx, cy - paint.ascent(), paint);
	}
}
