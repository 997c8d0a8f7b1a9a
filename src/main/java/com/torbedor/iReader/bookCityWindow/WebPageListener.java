package com.torbedor.iReader.bookCityWindow;

/**
 * A page of a WindowWebView has finished loading.
 */
public interface WebPageListener {
	public void onPageFinished(WindowWebView view, String url);
}
