package com.torbedor.iReader.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One bar of the read chart: the bar in its colour, its value above it and its name below the
 * baseline. ExpReadRelativeLayout places the bars side by side.
 */
public class ExperienceRetcView extends View {
	private final int color;
	private final String name;
	private final String value;
	private final RectF rect;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExperienceRetcView(Context context, int color, String name, String value, RectF rect) {
		super(context);
		this.color = color;
		this.name = name;
		this.value = value;
		this.rect = rect;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(color);
		canvas.drawRect(rect, paint);
		paint.setColor(0xFF666666);
		canvas.drawText(value, rect.centerX(), rect.top - paint.descent() - 4, paint);
		canvas.drawText(name, rect.centerX(), rect.bottom - paint.ascent() + 4, paint);
	}
}
