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
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

/** Pen settings: a row of colours and three line widths; a choice applies to the canvas at once. */
public class SpenSettingPenLayout extends SettingPanel {

	private static final int[] COLORS = { Color.BLACK, Color.BLUE, Color.RED, Color.GREEN, 0xFFFF9800, Color.WHITE };
	private static final float[] SIZES = { 4, 10, 20 };

	private SpenSurfaceView mCanvas;
	private SpenSettingPenInfo mInfo = new SpenSettingPenInfo();

	public SpenSettingPenLayout(Context context, String customImagePath, RelativeLayout relativeLayout) {
		super(context);
		build();
	}

	public void setCanvasView(SpenSurfaceView canvas) {
		mCanvas = canvas;
	}

	public void setInfo(SpenSettingPenInfo info) {
		mInfo = copy(info);
		if (mCanvas != null) {
			mCanvas.setPenSettingInfo(copy(mInfo));
		}
		build();
	}

	public SpenSettingPenInfo getInfo() {
		return copy(mInfo);
	}

	private void build() {
		removeAllViews();
		for (final int color : COLORS) {
			addSwatch(color, 28, color == mInfo.color, new OnClickListener() {
				@Override
				public void onClick(View v) {
					SpenSettingPenInfo info = getInfo();
					info.color = color;
					setInfo(info);
				}
			});
		}
		for (final float size : SIZES) {
			addSwatch(Color.DKGRAY, Math.round(8 + size), size == mInfo.size, new OnClickListener() {
				@Override
				public void onClick(View v) {
					SpenSettingPenInfo info = getInfo();
					info.size = size;
					setInfo(info);
				}
			});
		}
	}

	private static SpenSettingPenInfo copy(SpenSettingPenInfo info) {
		SpenSettingPenInfo c = new SpenSettingPenInfo();
		c.color = info.color;
		c.size = info.size;
		return c;
	}
}
