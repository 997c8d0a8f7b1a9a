package com.torbedor.iReader.Slide;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.thirdplatform.push.MessageManager;
import com.torbedor.net.ReaderHost;

/**
 * The message centre: its page (the tapped row's url) opens over the shelf, and its unread count
 * is cleared.
 */
class MessageClickHandler implements View.OnClickListener {

    final UISlideMenu menu;

    MessageClickHandler(UISlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        SlideMenuItem item = (SlideMenuItem) v.getTag();
        MessageManager.getInstance().setUnreadCount(0);
        menu.updateMessagePoint();
        openPage(v.getContext(), item.url);
    }

    /** A menu page (its placeholder host sent to the app's server) in a full-screen web view. */
    static WebView openPage(Context context, String url) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView web = new WebView(context);
        web.setWebViewClient(new WebViewClient());
        dialog.setContentView(web);
        web.loadUrl(ReaderHost.resolve(url));
        dialog.show();
        return web;
    }
}
