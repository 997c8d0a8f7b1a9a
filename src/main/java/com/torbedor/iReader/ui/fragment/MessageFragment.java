package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The reader's messages page (router alias MessageFragment): the message centre's web page (the one
 * the shelf's side menu opens), or the web address given as argument "url".
 */
public class MessageFragment extends WebFragment {

    static final String MESSAGE_URL = "http://app.example/app/app.php?ca=Message.Index";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("url");
        if (url == null || !url.startsWith("http"))
            args.putString("url", MESSAGE_URL);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() == null)
            loadPage(args.getString("url"));
        return view;
    }
}
