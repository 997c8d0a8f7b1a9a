/*
 * Handles a JSON message from the page on the UI thread: it runs an optional before-close JS
 * function in the popup's web view, then dismisses the popup.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class JsCallbackTask implements Runnable {

	final JsCallbackHandler handler;

	final String json;

	JsCallbackTask(JsCallbackHandler handler, final String json) {
		this.handler = handler;
		this.json = json;
	}

	@Override
	public void run() {
		// The window may have been destroyed after the task was posted; in that case nothing runs.
		if (handler.popup.window == null || handler.popup.webView == null)
			return;

		try {
			JSONObject object = new JSONObject(json);
			String callback = object.optString(BookCityPopWindow.CallbackKeys.KEY_CALLBACK, null);
			String data = object.optString(BookCityPopWindow.CallbackKeys.KEY_DATA, "");
			String before_close = object.optString(BookCityPopWindow.CallbackKeys.KEY_BEFORE_CLOSE, "");
			String location = object.optString(BookCityPopWindow.CallbackKeys.KEY_LOCATION, "");

			// 关闭前执行的js代码
			if (!StringUtil.isEmpty(before_close) && !StringUtil.isEmpty(data))
				handler.popup.webView.loadUrl("javascript:" + before_close + "(" + data + ")");
			else if (!StringUtil.isEmpty(before_close)) {
				handler.popup.webView.loadUrl("javascript:" + before_close + "()");
			}

			// The dismiss happens even when no before_close is given.
			handler.popup.dismiss();

			if (StringUtil.isEmpty(location) && (StringUtil.isEmpty(callback) || StringUtil.isEmpty(data))
					&& !StringUtil.isEmpty(callback)) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
