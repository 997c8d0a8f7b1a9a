package com.torbedor.iReader.online.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.net.ReaderHost;

/**
 * A store page's web view (with the reader's bridge TorbeDorJS) under a thin progress bar shown
 * while the page loads. Its listener hears the page's address and state. Links to other sites open
 * outside, away from the bridge.
 */
public class ProgressWebView extends FrameLayout {
    public static final int STATE_STARTED = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ERROR = 3;

    private final CustomWebView webView;
    private final ProgressBar progressBar;
    private WebViewListener listener;
    private OnlineCoverController coverController;

    public ProgressWebView(Context context) {
        super(context);
        webView = new CustomWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptAction(webView), "TorbeDorJS");
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isSameSite(view.getUrl(), url)) {
                view.loadUrl(url);
                return true;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // nothing can open it; stay on the current page
            }
            return true;
        }

        /** The reader's own servers (the hosts ReaderHost maps) and the page's own site stay in place. */
        private boolean isSameSite(String current, String url) {
            if (url != null && !ReaderHost.resolve(url).equals(url))
                return true;
            if (current == null || url == null)
                return false;
            Uri from = Uri.parse(current);
            Uri to = Uri.parse(url);
            String scheme = to.getScheme();
            return to.getHost() != null && to.getHost().equalsIgnoreCase(from.getHost())
                    && scheme != null && (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase(from.getScheme()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            notifyState(STATE_STARTED, 0, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            notifyState(STATE_FINISHED, 0, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.setErrorPage(true);
            notifyState(STATE_ERROR, errorCode, failingUrl);
        }
    }

    private void notifyState(int state, int error, String url) {
        if (listener == null)
            return;
        if (state != STATE_ERROR)
            listener.onUrlChanged(state == STATE_STARTED ? 0 : 1, url);
        listener.onWebViewStateChanged(webView, state, error);
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setCoverController(OnlineCoverController controller) {
        coverController = controller;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    /** Back while a page loads stops it; otherwise back is the screen's. */
    public boolean consumeBack() {
        if (progressBar.getVisibility() != View.VISIBLE)
            return false;
        webView.stopLoading();
        progressBar.setVisibility(View.GONE);
        return true;
    }

    public void release() {
        listener = null;
        coverController = null;
        removeView(webView);
        webView.destroy();
    }
}
