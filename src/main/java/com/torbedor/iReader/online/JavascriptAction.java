package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookCityWindow.WindowWebView;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommandListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebEventListener;

import org.json.JSONObject;

/**
 * The reader's JavaScript bridge of its store pages (window.TorbeDorJS): a page sends a command as
 * JSON {"Action": name, "Data": {...}}, carried out on the main thread. "toast" shows Data.msg,
 * "openUrl" loads Data.url in the page's web view, "close" closes the current screen; other
 * actions are ignored. The store's pay and window commands go to the screen's handler with Data as
 * JSON text (PAGE_MESSAGES, OnlineHelper's messages); a book-city window's page hands back its
 * result ("windowResult"), says it is ready to show ("windowReady") or asks to close ("windowClose").
 * "setResult" gives the store screen of the page the result code (Data.code) it returns when it closes.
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
                } else if (PAGE_MESSAGES.containsKey(action)) {
                    APP.sendMessage(PAGE_MESSAGES.get(action), data == null ? "" : data.toString());
                } else if ("windowResult".equals(action) || "windowReady".equals(action)
                        || "windowClose".equals(action)) {
                    windowEvent(action, data == null ? "" : data.toString());
                } else if ("setResult".equals(action) && data != null && webView != null
                        && webView.getContext() instanceof ActivityOnlineBase) {
                    ((ActivityOnlineBase) webView.getContext()).setResultData(data.optInt("code"));
                } else if ("close".equals(action)) {
                    Activity activity = APP.getCurrentActivity();
                    if (activity != null)
                        activity.finish();
                }
            }
        });
    }

    /** Page commands and the handler messages that carry them out. */
    static final java.util.HashMap<String, Integer> PAGE_MESSAGES = new java.util.HashMap<String, Integer>();

    static {
        PAGE_MESSAGES.put("pay", 617);
        PAGE_MESSAGES.put("alipay", 611);
        PAGE_MESSAGES.put("huafubao", 616);
        PAGE_MESSAGES.put("window", 10003);
    }

    /** A window page's event goes to its window's listener; a result with none goes to the page below. */
    private void windowEvent(String action, String json) {
        int event = "windowResult".equals(action) ? WebEventListener.EVENT_CALLBACK
                : "windowReady".equals(action) ? WebEventListener.EVENT_READY : WebEventListener.EVENT_CLOSE;
        if (webView instanceof WindowWebView && ((WindowWebView) webView).notifyWebEvent(event, json))
            return;
        if (event == WebEventListener.EVENT_CALLBACK)
            BookCityWindowManager.getInstance().notifyText(json);
        else if (event == WebEventListener.EVENT_CLOSE)
            BookCityWindowManager.getInstance().dispatchCommand(CommandListener.COMMAND_HIDE, "close");
    }
}
