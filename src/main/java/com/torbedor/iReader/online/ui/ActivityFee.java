package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.net.ReaderHost;

/**
 * The fee (payment) screen: the store's pay page in a web view, whose placeholder hosts go to the
 * app's host (ReaderHost), with the store's JavaScript bridge. Nothing is paid here: the stand-in's
 * pay page takes no payment. Until a page is loaded a progress dialog shows, unless hideProgress.
 */
public class ActivityFee extends ActivityBase {

    protected WebView webView;
    protected boolean hideProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this) {
            @Override
            public void loadUrl(String url) {
                super.loadUrl(ReaderHost.resolve(url));
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptAction(webView), "TorbeDorJS");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                APP.hideProgressDialog();
            }
        });
        setContentView(webView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!hideProgress)
            APP.showProgressDialog(null);
    }
}
