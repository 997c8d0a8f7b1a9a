package com.nordavex.mixobserver;

import android.content.Context;

import com.nordavex.mixobserver.dispatcher.Dispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatcher 的监听者：把事件交给按 id 登记的目标对象。当前页的对象在显示时登记，离开时注销。
 */
public class Controller implements Dispatcher.EventListener {

	private static Controller sInstance = null;

	private final Context mContext;
	private final Map<String, Dispatcher.EventListener> mTargets = new ConcurrentHashMap<String, Dispatcher.EventListener>();

	private Controller(Context context) {
		mContext = context;
	}

	public static synchronized Controller getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Controller(context);
		}
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 清空登记的目标
	 */
	public void initController() {
		mTargets.clear();
	}

	public void registerTarget(String id, Dispatcher.EventListener target) {
		if (id != null && target != null) {
			mTargets.put(id, target);
		}
	}

	public void unregisterTarget(String id) {
		if (id != null) {
			mTargets.remove(id);
		}
	}

	/**
	 * 没有登记的目标时事件被丢弃
	 */
	@Override
	public void onEvent(String action, String target) {
		if (target == null) {
			return;
		}
		Dispatcher.EventListener listener = mTargets.get(target);
		if (listener != null) {
			listener.onEvent(action, target);
		}
	}
}
