package com.torbedor.iReader.lbs.ui;

import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.online.ui.WebViewListener;

/** The nearby page's loading: a failed page shows the error view, a new one hides it. */
class WebViewCallback implements WebViewListener {
    private final LBS_BookPage_Activity activity;

    WebViewCallback(LBS_BookPage_Activity activity) {
        this.activity = activity;
    }

    public void onUrlChanged(int hint, String url) {
    }

    public void onWebViewStateChanged(AbsDownloadWebView webView, int state, int error) {
        if (state == ProgressWebView.STATE_ERROR)
            activity.showErrorView(true);
        else if (state == ProgressWebView.STATE_STARTED)
            activity.showErrorView(false);
    }
}
