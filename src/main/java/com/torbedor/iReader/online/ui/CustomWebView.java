package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.net.ReaderHost;

/**
 * The store's web view: pages of the reader's placeholder hosts load from the app's host
 * (ReaderHost), javascript: calls go to the page as they are. It keeps whether its page failed to
 * load and whether back leaves the screen (finishOnBack).
 */
public class CustomWebView extends AbsDownloadWebView {

    public boolean finishOnBack;
    private boolean errorPage;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(ReaderHost.resolve(url));
    }

    /** Before a new page: the last page's error is forgotten. */
    public void prepareLoad() {
        errorPage = false;
    }

    public boolean isErrorPage() {
        return errorPage;
    }

    void setErrorPage(boolean error) {
        errorPage = error;
    }

    /** A page of the store's user centre (its path /zybook/u/). */
    public boolean isUserPage() {
        String url = getUrl();
        return url != null && url.contains("/zybook/u/");
    }

    /** The store's pages never take back away from the screen. */
    public boolean isBackDisabled() {
        return false;
    }

    /** On its own (not in a ProgressWebView): the listener hears this view's page starts, loads and errors. */
    public void setWebViewListener(final WebViewListener listener) {
        setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
                prepareLoad();
                listener.onUrlChanged(0, url);
                listener.onWebViewStateChanged(CustomWebView.this, ProgressWebView.STATE_STARTED, 0);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                listener.onUrlChanged(1, url);
                listener.onWebViewStateChanged(CustomWebView.this, ProgressWebView.STATE_FINISHED, 0);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                setErrorPage(true);
                listener.onWebViewStateChanged(CustomWebView.this, ProgressWebView.STATE_ERROR, errorCode);
            }
        });
    }
}
