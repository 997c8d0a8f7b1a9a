package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.net.ReaderHost;

/**
 * The store's web view: pages of the reader's placeholder hosts load from the app's host
 * (ReaderHost), javascript: calls go to the page as they are.
 */
public class CustomWebView extends WebView {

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
}
