/*
 * Callback run when a window's close control is used.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface CloseListener {
	public void onClose();
}
