/*
 * Stand-in for the Samsung Pen SDK 3.x (com.samsung.android.sdk.pen), which no registry serves. Only the
 * members the app calls, plus what the stand-in pieces need among themselves. The real SDK draws with the
 * S Pen through native libraries. This stand-in reports the pen device as unsupported
 * (Spen.isFeatureEnabled is false), so the app takes its finger path, and gives it a plain
 * finger-drawing surface with pen, eraser, undo and redo.
 */
package com.samsung.android.sdk.pen.engine;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

/**
 * Shows one page fitted into the view and turns touches into strokes or erasing, by the action set
 * for the touching tool (finger, pen, eraser end).
 */
public class SpenSurfaceView extends View {

	public static final int TOOL_FINGER = 1;
	public static final int TOOL_SPEN = 2;
	public static final int TOOL_ERASER = 3;

	public static final int ACTION_NONE = 0;
	public static final int ACTION_GESTURE = 1;
	public static final int ACTION_STROKE = 2;
	public static final int ACTION_ERASER = 3;

	private final SparseIntArray mToolActions = new SparseIntArray();
	private SpenPageDoc mPageDoc;
	private SpenSettingPenInfo mPenInfo = new SpenSettingPenInfo();
	private SpenSettingEraserInfo mEraserInfo = new SpenSettingEraserInfo();
	private SpenColorPickerListener mColorPickerListener;
	private SpenPenDetachmentListener mPenDetachmentListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mPageRect = new RectF();
	private float mScale = 1f;
	private SpenPageDoc.Stroke mCurrentStroke;
	private final Set<SpenPageDoc.Stroke> mErasing = new HashSet<SpenPageDoc.Stroke>();
	private int mCurrentAction = ACTION_NONE;

	public SpenSurfaceView(Context context) {
		super(context);
		mToolActions.put(TOOL_SPEN, ACTION_STROKE);
		mToolActions.put(TOOL_FINGER, ACTION_GESTURE);
		mToolActions.put(TOOL_ERASER, ACTION_ERASER);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
		mPageDoc = pageDoc;
		if (isUpdate) {
			invalidate();
		}
	}

	public void setToolTypeAction(int toolType, int action) {
		mToolActions.put(toolType, action);
	}

	public int getToolTypeAction(int toolType) {
		return mToolActions.get(toolType, ACTION_NONE);
	}

	public void setPenSettingInfo(SpenSettingPenInfo info) {
		mPenInfo = info;
	}

	public SpenSettingPenInfo getPenSettingInfo() {
		return mPenInfo;
	}

	public void setEraserSettingInfo(SpenSettingEraserInfo info) {
		mEraserInfo = info;
	}

	public SpenSettingEraserInfo getEraserSettingInfo() {
		return mEraserInfo;
	}

	public void setColorPickerListener(SpenColorPickerListener listener) {
		mColorPickerListener = listener;
	}

	public void setPenDetachmentListener(SpenPenDetachmentListener listener) {
		mPenDetachmentListener = listener;
	}

	public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] info) {
		invalidate();
	}

	public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] info) {
		invalidate();
	}

	public void update() {
		invalidate();
	}

	/** The page drawn at ratio times its size (the view's size when the page has none). */
	public Bitmap capturePage(float ratio) {
		int pageW = pageWidth(), pageH = pageHeight();
		int w = Math.max(1, Math.round(pageW * ratio));
		int h = Math.max(1, Math.round(pageH * ratio));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(w / (float) pageW, h / (float) pageH);
		drawPage(canvas, pageW, pageH);
		return bitmap;
	}

	public void close() {
		mPageDoc = null;
		mColorPickerListener = null;
		mPenDetachmentListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.DKGRAY);
		if (mPageDoc == null) {
			return;
		}
		layoutPage();
		canvas.save();
		canvas.translate(mPageRect.left, mPageRect.top);
		canvas.scale(mScale, mScale);
		drawPage(canvas, pageWidth(), pageHeight());
		if (mCurrentStroke != null) {
			drawStroke(canvas, mCurrentStroke);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPageDoc == null) {
			return false;
		}
		int tool;
		switch (event.getToolType(0)) {
		case MotionEvent.TOOL_TYPE_STYLUS:
			tool = TOOL_SPEN;
			break;
		case MotionEvent.TOOL_TYPE_ERASER:
			tool = TOOL_ERASER;
			break;
		default:
			tool = TOOL_FINGER;
			break;
		}
		layoutPage();
		float x = (event.getX() - mPageRect.left) / mScale;
		float y = (event.getY() - mPageRect.top) / mScale;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mCurrentAction = getToolTypeAction(tool);
			if (mCurrentAction == ACTION_STROKE) {
				mCurrentStroke = new SpenPageDoc.Stroke(mPenInfo.color, mPenInfo.size);
				mCurrentStroke.addPoint(x, y);
			} else if (mCurrentAction == ACTION_ERASER) {
				mErasing.clear();
				erase(x, y);
			} else {
				return false;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentAction == ACTION_STROKE && mCurrentStroke != null) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					mCurrentStroke.addPoint((event.getHistoricalX(i) - mPageRect.left) / mScale,
							(event.getHistoricalY(i) - mPageRect.top) / mScale);
				}
				mCurrentStroke.addPoint(x, y);
			} else if (mCurrentAction == ACTION_ERASER) {
				erase(x, y);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (mCurrentAction == ACTION_STROKE && mCurrentStroke != null) {
				mCurrentStroke.addPoint(x, y);
				mPageDoc.appendStroke(mCurrentStroke);
			} else if (mCurrentAction == ACTION_ERASER) {
				erase(x, y);
				mPageDoc.removeStrokes(mErasing);
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mCurrentStroke = null;
			mErasing.clear();
			mCurrentAction = ACTION_NONE;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void erase(float x, float y) {
		for (SpenPageDoc.Stroke s : mPageDoc.getStrokes()) {
			if (s.isHit(x, y, mEraserInfo.size / 2)) {
				mErasing.add(s);
			}
		}
	}

	private int pageWidth() {
		if (mPageDoc != null && mPageDoc.getWidth() > 0) {
			return mPageDoc.getWidth();
		}
		return Math.max(1, getWidth());
	}

	private int pageHeight() {
		if (mPageDoc != null && mPageDoc.getHeight() > 0) {
			return mPageDoc.getHeight();
		}
		return Math.max(1, getHeight());
	}

	/** Fits the page into the view, centred. */
	private void layoutPage() {
		int pageW = pageWidth(), pageH = pageHeight();
		int viewW = Math.max(1, getWidth()), viewH = Math.max(1, getHeight());
		mScale = Math.min(viewW / (float) pageW, viewH / (float) pageH);
		float left = (viewW - pageW * mScale) / 2, top = (viewH - pageH * mScale) / 2;
		mPageRect.set(left, top, left + pageW * mScale, top + pageH * mScale);
	}

	private void drawPage(Canvas canvas, int pageW, int pageH) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mPageDoc == null ? Color.WHITE : mPageDoc.getBackgroundColor());
		canvas.drawRect(0, 0, pageW, pageH, mPaint);
		if (mPageDoc == null) {
			return;
		}
		Bitmap background = mPageDoc.getBackgroundImage();
		if (background != null && !background.isRecycled()) {
			canvas.drawBitmap(background, null, new RectF(0, 0, pageW, pageH), null);
		}
		for (SpenPageDoc.Stroke s : mPageDoc.getStrokes()) {
			if (!mErasing.contains(s)) {
				drawStroke(canvas, s);
			}
		}
	}

	private void drawStroke(Canvas canvas, SpenPageDoc.Stroke stroke) {
		mPaint.setColor(stroke.color);
		if (stroke.points.size() == 1) {
			mPaint.setStyle(Paint.Style.FILL);
			float[] p = stroke.points.get(0);
			canvas.drawCircle(p[0], p[1], stroke.width / 2, mPaint);
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(stroke.width);
			canvas.drawPath(stroke.path, mPaint);
		}
	}
}
