/*
 * Receives events from the window's web view, with codes 1 to 4 and a data object whose meaning
 * depends on the event.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.bookCityWindow.WindowWebView;

public interface WebEventListener {
	public static final int EVENT_LOAD = 1;
	/** 返回数据到js */
	public static final int EVENT_CALLBACK = 2;
	/** 准备显示 */
	public static final int EVENT_READY = 3;
	/** 关闭Window */
	public static final int EVENT_CLOSE = 4;

	public void onWebEvent(WindowWebView web, int evt, Object data);
}
