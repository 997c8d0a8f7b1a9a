/*
 * Moves a JS call onto the current activity's UI thread by posting a JsCallbackTask; with no
 * current activity the call is dropped.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.app.APP;

class JsCallbackHandler implements JsCallback {

	final BookCityPopWindow popup;

	JsCallbackHandler(BookCityPopWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onJsCall(final String json) {
		if (APP.getCurrentActivity() != null)
			APP.getCurrentActivity().runOnUiThread(new JsCallbackTask(this, json));
	}
}
