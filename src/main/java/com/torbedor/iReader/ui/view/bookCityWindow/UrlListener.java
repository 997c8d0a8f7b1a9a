/*
 * Receives non-empty URLs passed through BookCityWindowManager.notifyUrl.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface UrlListener {
	public void onUrl(String url);
}
