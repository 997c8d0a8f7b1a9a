/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls, plus what the stand-in pieces need among themselves. The real SDK draws with the
 * S Pen through native libraries. This stand-in reports the pen device as unsupported
 * (Spen.isFeatureEnabled is false), so the app takes its finger path, and gives it a plain
 * finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shared look of the pen and eraser panels: a strip of round swatches along the top, hidden at first. */
abstract class SettingPanel extends LinearLayout {

	private int mViewMode;

	SettingPanel(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xEEFFFFFF);
		int pad = dp(8);
		setPadding(pad, pad, pad, pad);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setVisibility(View.GONE);
	}

	public void setViewMode(int mode) {
		mViewMode = mode;
	}

	public int getViewMode() {
		return mViewMode;
	}

	public void close() {
		removeAllViews();
	}

	/** A round swatch of the given colour and diameter; selected ones get a dark ring. */
	View addSwatch(int color, int diameterDp, boolean selected, OnClickListener listener) {
		View v = new View(getContext());
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		d.setStroke(dp(selected ? 3 : 1), selected ? Color.BLACK : Color.GRAY);
		v.setBackgroundDrawable(d);
		LayoutParams lp = new LayoutParams(dp(diameterDp), dp(diameterDp));
		lp.leftMargin = lp.rightMargin = dp(4);
		addView(v, lp);
		v.setOnClickListener(listener);
		return v;
	}

	TextView addButton(String text, OnClickListener listener) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(dp(12), dp(6), dp(12), dp(6));
		tv.setBackgroundColor(0xFFDDDDDD);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(12);
		addView(tv, lp);
		tv.setOnClickListener(listener);
		return tv;
	}

	int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
