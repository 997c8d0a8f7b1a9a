package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;

/**
 * 幻灯片对象：手指滑动切换资源图片。参数 direction 为 vertical 时上下滑动，否则左右滑动。
 * 滑动期间通知应用“幻灯片使用中”，翻页器不再抢占触摸。
 */
@SuppressLint("ViewConstructor")
public class SlideObject extends MixObject {

	private static final int MIN_DISTANCE = 30;
	private boolean mVertical;
	private float mDownX;
	private float mDownY;
	private int mIndex = 0;

	public SlideObject(Context context, ObjectEntity entity) {
		super(context, entity);
		mVertical = "vertical".equals(entity.params.get("direction"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		MixPlayerApplication app = MixPlayerApplication.getInstance();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			app.handleSlideObjectUsingStatus(this, null, mVertical);
			app.handleVerticalSlideObjectStatus(this, ev, mVertical);
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_UP:
			float delta = mVertical ? ev.getY() - mDownY : ev.getX() - mDownX;
			if (delta <= -MIN_DISTANCE) {
				showIndex(mIndex + 1);
			} else if (delta >= MIN_DISTANCE) {
				showIndex(mIndex - 1);
			} else {
				onClick();
			}
			app.handleSlideObjectUsingStatus(this, ev, mVertical);
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		case MotionEvent.ACTION_CANCEL:
			app.handleSlideObjectUsingStatus(this, ev, mVertical);
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		default:
			return true;
		}
	}

	private void showIndex(int index) {
		if (object.resources == null || index < 0 || index >= object.resources.size()) {
			return;
		}
		mIndex = index;
		showState(object.resources.get(index).id);
		if (binder != null) {
			binder.onTargetStateChanged(object.id, object.resources.get(index).id);
		}
	}

	@Override
	public void onFocusChanged(boolean isFocus) {
		super.onFocusChanged(isFocus);
		if (!isFocus) {
			mIndex = 0;
			setVisibility(View.VISIBLE);
		}
	}
}
