package com.torbedor.iReader.bookCityWindow;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The window's page title becomes the window's title when the page has one.
 */
class WindowChromeClient extends WebChromeClient {
	final WindowWebView view;

	WindowChromeClient(WindowWebView view) {
		this.view = view;
	}

	@Override
	public void onReceivedTitle(WebView v, String title) {
		if (view.getParent() instanceof CommonWindow && title != null && title.length() > 0)
			((CommonWindow) view.getParent()).setTitle(title);
	}
}
