package com.nordavex.mixobserver.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 页内对象事件的分发器：对象发出（动作, 目标对象 id），在指定线程上交给监听者（Controller）。
 */
public class Dispatcher {

	/**
	 * 事件的接收者，动作如 play、stop、hide、gotoState
	 */
	public interface EventListener {
		public void onEvent(String action, String target);
	}

	private static final int MSG_EVENT = 1;

	private static Dispatcher sInstance = null;

	private final Handler mHandler;
	private EventListener mListener;

	private Dispatcher(Looper looper) {
		mHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_EVENT && mListener != null) {
					String[] event = (String[]) msg.obj;
					mListener.onEvent(event[0], event[1]);
				}
			}
		};
	}

	/**
	 * 第一次调用时创建；looper 为 null 时在主线程分发。之后的调用返回同一个实例。
	 */
	public static synchronized Dispatcher getInstance(Looper looper) {
		if (sInstance == null) {
			sInstance = new Dispatcher(looper != null ? looper : Looper.getMainLooper());
		}
		return sInstance;
	}

	public void setListener(EventListener listener) {
		mListener = listener;
	}

	public void dispatchEvent(String action, String target) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_EVENT, new String[] { action, target }));
	}
}
