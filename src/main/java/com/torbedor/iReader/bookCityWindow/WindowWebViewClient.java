package com.torbedor.iReader.bookCityWindow;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links go to the window's url listener, else open in its own view (placeholder hosts resolved by WindowWebView.loadUrl); a
 * finished page is reported to the page listener.
 */
class WindowWebViewClient extends WebViewClient {
	final WindowWebView view;

	WindowWebViewClient(WindowWebView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView v, String url) {
		if (view.urlListener != null)
			view.urlListener.onUrl(url);
		else
			view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView v, String url) {
		if (view.pageListener != null)
			view.pageListener.onPageFinished(view, url);
	}
}
