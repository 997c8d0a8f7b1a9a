package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.Util;

/**
 * 擦除对象（刮刮卡）：第一个资源是覆盖层，第二个资源（若有）是底图；手指划过的地方擦掉覆盖层露出底图。
 * 参数 eraseWidth 为笔触宽度（默认 40）。擦除期间通知应用“擦除使用中”。
 */
@SuppressLint("ViewConstructor")
public class CustomErase extends MixObject {

	private StateViewHelper mHelper;
	private EraseView mEraseView;

	public CustomErase(Context context, ObjectEntity entity) {
		super(context, entity);
	}

	@Override
	public void addView(View view) {
		if (view != null) {
			super.addView(view);
			return;
		}
		if (mEraseView != null || object.resources == null || object.resources.size() == 0) {
			return;
		}
		mHelper = new StateViewHelper(getContext());
		for (int i = 0; i < object.resources.size(); i++) {
			mHelper.addStateView(object.resources.get(i));
		}
		if (object.resources.size() > 1) {
			super.addView(mHelper.getStateView(object.resources.get(1).id),
					new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
		}
		Bitmap cover = mHelper.getStateView(object.resources.get(0).id).getBitmap();
		mEraseView = new EraseView(getContext(), cover);
		super.addView(mEraseView, new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
	}

	@Override
	public void onFocusChanged(boolean isFocus) {
		if (!isFocus && mEraseView != null) {
			mEraseView.reset();
		}
	}

	@Override
	public void clear() {
		if (mEraseView != null) {
			mEraseView.release();
		}
		if (mHelper != null) {
			mHelper.clear();
		}
	}

	private class EraseView extends View {
		private Bitmap mCover;
		private Bitmap mLayer;
		private Canvas mLayerCanvas;
		private Paint mErasePaint = new Paint();
		private Path mPath = new Path();
		private float mLastX;
		private float mLastY;

		EraseView(Context context, Bitmap cover) {
			super(context);
			mCover = cover;
			mErasePaint.setAntiAlias(true);
			mErasePaint.setStyle(Paint.Style.STROKE);
			mErasePaint.setStrokeJoin(Paint.Join.ROUND);
			mErasePaint.setStrokeCap(Paint.Cap.ROUND);
			mErasePaint.setColor(Color.TRANSPARENT);
			mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			String width = object.params.get("eraseWidth");
			mErasePaint.setStrokeWidth(width == null ? 40 : Util.getInt(width));
		}

		void reset() {
			if (mLayer != null) {
				mLayer.recycle();
				mLayer = null;
			}
			invalidate();
		}

		void release() {
			reset();
		}

		private void ensureLayer() {
			if (mLayer != null || getWidth() <= 0 || getHeight() <= 0) {
				return;
			}
			mLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mLayerCanvas = new Canvas(mLayer);
			if (mCover != null && !mCover.isRecycled()) {
				mLayerCanvas.drawBitmap(mCover, null, new Rect(0, 0, getWidth(), getHeight()), null);
			} else {
				mLayerCanvas.drawColor(Color.GRAY);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			ensureLayer();
			if (mLayer != null) {
				canvas.drawBitmap(mLayer, 0, 0, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			MixPlayerApplication app = MixPlayerApplication.getInstance();
			app.handleEraseObjectUsingStatus(CustomErase.this, ev, true);
			app.handleVerticalSlideObjectStatus(CustomErase.this, ev, true);
			ensureLayer();
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				mPath.reset();
				mPath.moveTo(ev.getX(), ev.getY());
				mLastX = ev.getX();
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mPath.quadTo(mLastX, mLastY, (ev.getX() + mLastX) / 2, (ev.getY() + mLastY) / 2);
				mLastX = ev.getX();
				mLastY = ev.getY();
				if (mLayerCanvas != null) {
					mLayerCanvas.drawPath(mPath, mErasePaint);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPath.lineTo(ev.getX(), ev.getY());
				if (mLayerCanvas != null) {
					mLayerCanvas.drawPath(mPath, mErasePaint);
				}
				mPath.reset();
				getParent().requestDisallowInterceptTouchEvent(false);
				invalidate();
				break;
			default:
				break;
			}
			return true;
		}
	}
}
