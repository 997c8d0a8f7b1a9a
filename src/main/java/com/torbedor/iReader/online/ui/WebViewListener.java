package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.app.ui.AbsDownloadWebView;

/**
 * Hears a store web view's page changes: its address (hint: 0 started, 1 finished) and its
 * state (ProgressWebView.STATE_*) with an error code (0: none).
 */
public interface WebViewListener {
    void onUrlChanged(int hint, String url);

    void onWebViewStateChanged(AbsDownloadWebView webView, int state, int error);
}
