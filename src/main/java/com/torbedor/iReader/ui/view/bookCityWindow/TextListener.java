/*
 * Receives non-empty text passed through BookCityWindowManager.notifyText.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface TextListener {
	public void onText(String text);
}
