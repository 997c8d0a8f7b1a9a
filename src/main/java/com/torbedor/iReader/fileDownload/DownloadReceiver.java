package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

/**
 * Receives the reader's download broadcasts (an app installed from the store,
 * ACTION_INSTALL) while registered, and reloads the store page shown, so that it shows the new
 * state. A plugin's callback (PlatForm) is told of each book download's new state.
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALL = "com.torbedor.iReader.download.Install";

    private static final DownloadReceiver instance = new DownloadReceiver();
    private WebView webView;

    public static DownloadReceiver getInstance() {
        return instance;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION_INSTALL));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    /** The store page to tell; null for none. */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (webView != null && ACTION_INSTALL.equals(intent.getAction()))
            webView.reload();
    }

    private IBookDownloadStatusCallback bookDownloadStatusCallback;

    public void setBookDownloadStatusCallback(IBookDownloadStatusCallback callback) {
        bookDownloadStatusCallback = callback;
    }

    public void onBookDownloadStatusChanged(String filePath, int status) {
        IBookDownloadStatusCallback callback = bookDownloadStatusCallback;
        if (callback != null)
            callback.onBookDownloadStatusChanged(filePath, status);
    }
}
