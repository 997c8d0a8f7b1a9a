package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.ReaderHost;

/**
 * A store page in a fragment: the argument "url" in a web view whose placeholder hosts go to the
 * app's host (ReaderHost), with the store's JavaScript bridge. openUrl opens a page in a new
 * WebFragment over this one; loadPage loads it here.
 */
public class WebFragment extends BaseFragment {

    private WebView webView;

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptAction(webView), "TorbeDorJS");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(ReaderHost.resolve(url));
                return true;
            }
        });
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null)
            loadPage(url);
        return webView;
    }

    public void loadPage(String url) {
        if (webView != null)
            webView.loadUrl(ReaderHost.resolve(url));
    }

    /** Opens url in a new page over this one; flag is the opener's message argument. */
    public void openUrl(String url, int flag) {
        Bundle args = new Bundle();
        args.putString("url", url);
        getCoverFragmentManager().startFragment(newInstance(args));
    }
}
