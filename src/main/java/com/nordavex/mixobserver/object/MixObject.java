package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ObjectEventListener;
import com.nordavex.mixobserver.ui.StateViewHelper;
import com.nordavex.mixobserver.util.Util;

import java.util.HashMap;

/**
 * 页面上的一个对象（图片、按钮、视频入口等），也是各类交互对象的基类。
 * 位置和大小取自对象的 x、y、width、height（杂志原始坐标），乘以屏幕缩放比得到像素。
 * 对象的每个资源是一个“状态”，同一时刻只显示当前状态；点击交给 ObjectEventListener 处理。
 */
@SuppressLint("ViewConstructor")
public class MixObject extends AbsoluteLayout implements SyncObject {

	public ObjectEntity object;
	protected BindTargetObject binder;
	protected ObjectEventListener mObjectEventListener;
	private StateViewHelper mStateViewHelper;
	private String mCurrentState;
	private GestureDetector mClickDetector;

	public MixObject(Context context, ObjectEntity entity) {
		super(context);
		object = entity;
		try {
			if (object.resources != null && object.resources.size() > 0) {
				mCurrentState = object.resources.get(0).id;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	public int get_X() {
		return (int) (object.x * Constant.SCREEN_X_SCALE_RATE);
	}

	public int get_Y() {
		return (int) (object.y * Constant.SCREEN_Y_SCALE_RATE);
	}

	public int get_W() {
		return (int) (object.width * Constant.SCREEN_X_SCALE_RATE);
	}

	public int get_H() {
		return (int) (object.height * Constant.SCREEN_Y_SCALE_RATE);
	}

	public boolean hasBoundTargetId() {
		return !TextUtils.isEmpty(object.params.get("boundTargetId"));
	}

	public String getCurrentState() {
		return mCurrentState;
	}

	public void addObjectEventListener(ObjectEventListener objectEventListener) {
		mObjectEventListener = objectEventListener;
	}

	/**
	 * 传入 null 时加入对象自己的内容（各状态视图，只显示当前状态）。
	 */
	@Override
	public void addView(View view) {
		if (view != null) {
			super.addView(view);
			return;
		}
		try {
			if (mStateViewHelper == null) {
				mStateViewHelper = new StateViewHelper(getContext());
				for (int i = 0; i < object.resources.size(); i++) {
					mStateViewHelper.addStateView(object.resources.get(i));
				}
			}
			for (int i = 0; i < object.resources.size(); i++) {
				StateViewHelper.StateView stateView = mStateViewHelper.getStateView(object.resources.get(i).id);
				if (stateView != null && stateView.getParent() == null) {
					super.addView(stateView, new AbsoluteLayout.LayoutParams(get_W(), get_H(), 0, 0));
				}
			}
			showState(mCurrentState);
			mClickDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					onClick();
					return true;
				}
			});
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * 有动作的对象把点击交给监听者；没有动作时点击等同于点在页面上（长按菜单计时）。
	 */
	protected void onClick() {
		String actionType = object.params.get("actionType");
		if (!TextUtils.isEmpty(actionType) && mObjectEventListener != null) {
			Util.saveClickBookLog(MixObject.class, object);
			mObjectEventListener.onObjectClick(object, false);
		} else {
			MixPlayerApplication.getInstance().startPageLongEvent();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mClickDetector == null || MixPlayerApplication.getInstance().hasShowColumnActivity) {
			return false;
		}
		mClickDetector.onTouchEvent(ev);
		return !TextUtils.isEmpty(object.params.get("actionType"));
	}

	/**
	 * 切换到资源 id 为 stateId 的状态。
	 */
	public void showState(String stateId) {
		if (stateId == null) {
			return;
		}
		mCurrentState = stateId;
		if (mStateViewHelper != null) {
			for (int i = 0; i < object.resources.size(); i++) {
				StateViewHelper.StateView stateView = mStateViewHelper.getStateView(object.resources.get(i).id);
				if (stateView != null) {
					stateView.setVisibility(stateId.equals(object.resources.get(i).id) ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void clear() {
		if (mStateViewHelper != null) {
			mStateViewHelper.clear();
		}
	}

	/**
	 * 其它对象发来的控制事件：gotoState 切换状态，hide 隐藏，show 显示。
	 */
	public void onEvent(String action, String target) {
		if ("gotoState".equals(action)) {
			showState(target);
		} else if ("hide".equals(action)) {
			setVisibility(View.INVISIBLE);
		} else if ("show".equals(action) || "play".equals(action)) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 所在页成为当前页（true）或离开（false）。
	 */
	public void onFocusChanged(boolean isFocus) {
		if (!isFocus) {
			if (object.resources != null && object.resources.size() > 0) {
				showState(object.resources.get(0).id);
			}
		}
	}

	public void bindAction() {
		setVisibility(View.VISIBLE);
	}

	public void unbindAction() {
		setVisibility(View.GONE);
	}

	public void setBindTargetObject(BindTargetObject b) {
		binder = b;
	}

	@Override
	public void onSyncStateChanged(SyncObject sender, float percent, String stateId,
			boolean reverseDirection, HashMap<String, Object> additional) {
		if (stateId != null) {
			showState(stateId);
		}
	}
}
