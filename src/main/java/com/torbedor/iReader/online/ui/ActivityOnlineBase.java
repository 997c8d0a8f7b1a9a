package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.OnlineHelper;

import java.lang.ref.WeakReference;

/**
 * The base of the store's web screens: the current page's web view, and the page's commands
 * (pay paths, windows, messages the screen itself does not take) carried out by an OnlineHelper
 * on that web view.
 */
public class ActivityOnlineBase extends ActivityBase {

    protected CustomWebView webView;
    /** Back leaves the screen instead of going back a page. */
    protected boolean exitOnBack;
    protected OnlineHelper<ActivityOnlineBase> helper;

    private OnlineHelper<ActivityOnlineBase> helper() {
        if (helper == null)
            helper = new OnlineHelper<ActivityOnlineBase>(this, webView, null, this);
        helper.mWebView = new WeakReference<CustomWebView>(webView);
        return helper;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (webView == null || !helper().handleMessage(msg))
            super.handleMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            helper().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helper != null)
            helper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null)
            helper().onActivityResult(requestCode, resultCode, data);
    }

    /** Who hears when the page that was loaded for a result is done (message 3 or back). */
    public void setResultCallback(APP.ResultCallback callback, Object data) {
    }

    public void setResultData(Object resultData) {
    }

    public void notifyResult() {
    }

    public void loadUrlForResult(String url, APP.ResultCallback callback, Object data) {
        loadUrlWithFlag(url);
    }

    protected void loadUrlWithFlag(String url) {
        webView.loadUrl(url);
    }

    /** Whether the re-order page is left out after an unpaid fee screen; it is shown. */
    protected boolean shouldSkipRefee() {
        return false;
    }

    /** Called when the shelf beside the screen is shown or hidden; the base has no part of its own to change. */
    protected void applyShelfVisible(boolean visible) {
    }

    protected View getContentView() {
        return findViewById(android.R.id.content);
    }

    /** The view shown over the page when it fails to load (made by initErrorView). */
    protected View errorView;

    /** Makes errorView; the base has none. */
    protected void initErrorView() {
    }

    /** Shows the error view over the content when the page failed, hides it when a page loads. */
    public void showErrorView(boolean show) {
        initErrorView();
        if (errorView == null)
            return;
        if (show && errorView.getParent() == null)
            ((android.view.ViewGroup) getContentView()).addView(errorView);
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The page is still loading. */
    protected boolean isBusy() {
        return webView != null && webView.getProgress() < 100;
    }
}
