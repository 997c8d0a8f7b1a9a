package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.OnlineHelper;

/**
 * The fee (payment) screen: the store's pay page in a web view, whose placeholder hosts go to the
 * app's host (ReaderHost), with the store's JavaScript bridge. Nothing is paid here: the stand-in's
 * pay page takes no payment. Until a page is loaded a progress dialog shows, unless hideProgress.
 * The page (extra "Url") sends its pay commands through the bridge to the screen's OnlineHelper,
 * which tells the page each result.
 */
public class ActivityFee extends ActivityBase {

    protected WebView webView;
    protected boolean hideProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CustomWebView(this);
        helper = new OnlineHelper<ActivityFee>(this, (CustomWebView) webView, null, this);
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
        String url = getIntent().getStringExtra("Url");
        if (webView.getUrl() == null && url != null)
            webView.loadUrl(url);
    }

    /** The pay paths of the page (OnlineHelper: fees, results to the page, book-city windows). */
    protected OnlineHelper<ActivityFee> helper;

    @Override
    protected void handleMessage(Message msg) {
        helper.handleMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }
}
