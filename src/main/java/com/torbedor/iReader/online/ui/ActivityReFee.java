package com.torbedor.iReader.online.ui;

import android.os.Bundle;

/**
 * The re-order screen: after a fee screen was left unpaid, the store's re-order page (extra "url")
 * offers the order again.
 */
public class ActivityReFee extends ActivityFee {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url != null)
            webView.loadUrl(url);
    }
}
