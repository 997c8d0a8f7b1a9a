package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * The reader's JavaScript bridge of its store pages (window.TorbeDorJS): a page sends a command as
 * JSON {"Action": name, "Data": {...}}, carried out on the main thread. "toast" shows Data.msg,
 * "openUrl" loads Data.url in the page's web view, "close" closes the current screen; other
 * actions are ignored.
 */
public class JavascriptAction {

    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** webView: the page's view, null when the commands come from elsewhere (plugins). */
    public JavascriptAction(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void do_command(String json) {
        final String action;
        final JSONObject data;
        try {
            JSONObject command = new JSONObject(json);
            action = command.optString("Action");
            data = command.optJSONObject("Data");
        } catch (Exception e) {
            return;
        }
        main.post(new Runnable() {
            public void run() {
                if ("toast".equals(action) && data != null) {
                    APP.showToast(data.optString("msg"));
                } else if ("openUrl".equals(action) && data != null && webView != null) {
                    webView.loadUrl(data.optString("url"));
                } else if ("close".equals(action)) {
                    Activity activity = APP.getCurrentActivity();
                    if (activity != null)
                        activity.finish();
                }
            }
        });
    }
}
