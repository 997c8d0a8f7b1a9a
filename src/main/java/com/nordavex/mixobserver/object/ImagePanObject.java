package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.ui.StateViewHelper;

/**
 * 图片平移对象：大于对象区域的图片可以用手指拖动查看，移动范围限制在图片边界内。
 * 图片高度按对象宽度等比缩放；图片比区域高时为纵向平移，否则横向。
 */
@SuppressLint("ViewConstructor")
public class ImagePanObject extends MixObject {

	private ImageView mImageView;
	private StateViewHelper mHelper;
	private Matrix mMatrix = new Matrix();
	private float mScale = 1.0f;
	private float mOffsetX = 0;
	private float mOffsetY = 0;
	private float mLastX;
	private float mLastY;
	private int mBitmapW;
	private int mBitmapH;
	private boolean mVertical;

	public ImagePanObject(Context context, ObjectEntity entity) {
		super(context, entity);
	}

	@Override
	public void addView(android.view.View view) {
		if (view != null) {
			super.addView(view);
			return;
		}
		if (mImageView != null || object.resources == null || object.resources.size() == 0) {
			return;
		}
		mHelper = new StateViewHelper(getContext());
		mHelper.addStateView(object.resources.get(0));
		Bitmap bitmap = mHelper.getStateView(object.resources.get(0).id).getBitmap();
		mImageView = new ImageView(getContext());
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		if (bitmap != null) {
			mBitmapW = bitmap.getWidth();
			mBitmapH = bitmap.getHeight();
			mImageView.setImageBitmap(bitmap);
			if (mBitmapW > 0 && get_W() > 0) {
				mScale = (float) get_W() / mBitmapW;
			}
			mVertical = mBitmapH * mScale > get_H();
			if (!mVertical && mBitmapH > 0 && get_H() > 0) {
				mScale = (float) get_H() / mBitmapH;
			}
		}
		applyMatrix();
		super.addView(mImageView, new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
	}

	private void applyMatrix() {
		float minX = Math.min(0, get_W() - mBitmapW * mScale);
		float minY = Math.min(0, get_H() - mBitmapH * mScale);
		mOffsetX = Math.max(minX, Math.min(0, mOffsetX));
		mOffsetY = Math.max(minY, Math.min(0, mOffsetY));
		mMatrix.reset();
		mMatrix.postScale(mScale, mScale);
		mMatrix.postTranslate(mOffsetX, mOffsetY);
		if (mImageView != null) {
			mImageView.setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		MixPlayerApplication app = MixPlayerApplication.getInstance();
		app.handleVerticalSlideObjectStatus(this, ev, mVertical);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			app.handleSlideObjectUsingStatus(this, null, mVertical);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mOffsetX += ev.getX() - mLastX;
			mOffsetY += ev.getY() - mLastY;
			mLastX = ev.getX();
			mLastY = ev.getY();
			applyMatrix();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			app.handleSlideObjectUsingStatus(this, ev, mVertical);
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onFocusChanged(boolean isFocus) {
		if (!isFocus) {
			mOffsetX = 0;
			mOffsetY = 0;
			applyMatrix();
		}
	}

	@Override
	public void clear() {
		if (mHelper != null) {
			mHelper.clear();
		}
	}
}
