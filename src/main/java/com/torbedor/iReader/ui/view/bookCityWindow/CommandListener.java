/*
 * Receives show (1) or hide (2) commands for a non-empty key.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface CommandListener {
	public static final int COMMAND_SHOW = 1;
	public static final int COMMAND_HIDE = 2;
	
	public void onCommand(String key, int type);
}
