package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.app.ui.AbsDownloadWebView;

/** The store page's changes go to the screen. */
class WebViewListenerImpl implements WebViewListener {
    private final ActivityOnline activity;

    WebViewListenerImpl(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onUrlChanged(int hint, String url) {
        activity.onUrlChanged(hint, url);
    }

    public void onWebViewStateChanged(AbsDownloadWebView webView, int state, int error) {
        activity.onWebViewStateChanged(webView, state, error);
    }
}
