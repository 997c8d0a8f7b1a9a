package com.torbedor.iReader.ui.view.bookCityWindow;

/**
 * Codes equal WindowStateListener's, one to one.
 */
public interface WindowActionListener {
	/** 开始打开window */
	public static final int ACTION_OPEN = 1;
	/** window 准备就绪 */
	public static final int ACTION_READY = 2;
	/** window 已显示 */
	public static final int ACTION_SHOWN = 3;
	/** 关闭 Window */
	public static final int ACTION_CLOSE = 4;
	
	public void onAction(int action);
}
