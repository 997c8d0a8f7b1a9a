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

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

/** Eraser settings: three eraser sizes and a button that clears the whole page. */
public class SpenSettingEraserLayout extends SettingPanel {

	public interface EventListener {
		void onClearAll();
	}

	private static final float[] SIZES = { 15, 30, 60 };

	private SpenSurfaceView mCanvas;
	private SpenSettingEraserInfo mInfo = new SpenSettingEraserInfo();
	private EventListener mListener;

	public SpenSettingEraserLayout(Context context, String customImagePath, RelativeLayout relativeLayout) {
		super(context);
		build();
	}

	public void setCanvasView(SpenSurfaceView canvas) {
		mCanvas = canvas;
	}

	public void setInfo(SpenSettingEraserInfo info) {
		mInfo = new SpenSettingEraserInfo();
		mInfo.size = info.size;
		if (mCanvas != null) {
			SpenSettingEraserInfo c = new SpenSettingEraserInfo();
			c.size = mInfo.size;
			mCanvas.setEraserSettingInfo(c);
		}
		build();
	}

	public void setEraserListener(EventListener listener) {
		mListener = listener;
	}

	private void build() {
		removeAllViews();
		for (final float size : SIZES) {
			addSwatch(Color.LTGRAY, Math.round(8 + size / 3), size == mInfo.size, new OnClickListener() {
				@Override
				public void onClick(View v) {
					SpenSettingEraserInfo info = new SpenSettingEraserInfo();
					info.size = size;
					setInfo(info);
				}
			});
		}
		addButton("全部清除", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClearAll();
				}
			}
		});
	}
}
