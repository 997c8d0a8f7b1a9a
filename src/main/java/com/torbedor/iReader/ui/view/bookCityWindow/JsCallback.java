/*
 * Receives non-empty JSON strings passed through BookCityWindowManager.callJs.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface JsCallback {
	public void onJsCall(String json);
}
