package com.nordavex.mixobserver.util;

import android.util.Log;

/**
 * logcat 输出的简单封装，每个 logger 带一个固定 tag。
 */
public class MyLogger {

	private final String mTag;

	private MyLogger(String tag) {
		mTag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void v(String msg) {
		Log.v(mTag, msg);
	}

	/**
	 * 以 "<logger tag>:<tag>" 为 tag 输出错误日志
	 */
	public void e(String tag, String msg) {
		Log.e(mTag + ":" + tag, msg);
	}
}
