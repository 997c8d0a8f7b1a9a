package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;

import java.util.ArrayList;

/**
 * The store's stack of cover views: the first is the screen's own page, openUrl lays a new page
 * (cart, search) over it with a back icon, goBack goes back in the top page or closes it. The
 * screen (Callback) gets the top page's web view, which the page commands then work on.
 */
public class OnlineCoverController {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FULL_SCREEN = 1;

    public interface Callback {
        void setWebView(CustomWebView view);

        void loadUrl(String url, boolean ignoreCache);

        void setShelfVisible(boolean visible);

        void onBackRequested();

        boolean isStopped();

        void openLogin();
    }

    private final Activity activity;
    private final OnlineCoverViewContainer container;
    private final ArrayList<OnlineCoverView> covers = new ArrayList<OnlineCoverView>();
    private Callback callback;
    private int mode = MODE_NORMAL;

    public OnlineCoverController(Activity activity, OnlineCoverViewContainer container) {
        this.activity = activity;
        this.container = container;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public OnlineCoverView createCoverView(String title, boolean root) {
        OnlineCoverView view = new OnlineCoverView(activity);
        view.getTitleBar().setTitle(title.length() == 0 ? activity.getString(R.string.online_store_title) : title);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        covers.add(view);
        return view;
    }

    private CustomWebView topWebView() {
        return covers.get(covers.size() - 1).getProgressWebView().getWebView();
    }

    /** A page over the current one, with a back icon; the screen works on its web view. */
    public void openUrl(String url) {
        OnlineCoverView cover = createCoverView("", false);
        cover.getTitleBar().setIcon(R.drawable.online_selector_return_button);
        cover.getTitleBar().setIconOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null)
                    callback.onBackRequested();
            }
        });
        if (callback != null)
            callback.setWebView(topWebView());
        topWebView().loadUrl(url);
    }

    public void loadUrl(String url) {
        topWebView().loadUrl(url);
    }

    /** Back in the top laid-over page, or closes it; false when only the screen's own page is left. */
    public boolean goBack() {
        if (covers.size() < 2)
            return false;
        CustomWebView web = topWebView();
        if (web.canGoBack()) {
            web.goBack();
            return true;
        }
        OnlineCoverView top = covers.remove(covers.size() - 1);
        container.removeView(top);
        top.getProgressWebView().release();
        if (callback != null)
            callback.setWebView(covers.size() == 1 ? null : topWebView());
        return true;
    }

    public void onResume() {
        topWebView().onResume();
    }

    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** A finished page gives its title to its cover's title bar. */
    public void onWebViewStateChanged(AbsDownloadWebView webView, int state, int error) {
        if (state != ProgressWebView.STATE_FINISHED || webView.getTitle() == null)
            return;
        for (OnlineCoverView cover : covers)
            if (cover.getProgressWebView().getWebView() == webView)
                cover.getTitleBar().setTitle(webView.getTitle());
    }
}
