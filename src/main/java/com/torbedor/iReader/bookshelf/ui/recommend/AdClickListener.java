package com.torbedor.iReader.bookshelf.ui.recommend;

import android.view.View;

/**
 * A tap on an ad opens its page.
 */
class AdClickListener implements View.OnClickListener {

    final RecommendAdapter adapter;
    final View page;
    final AdItem item;

    AdClickListener(RecommendAdapter adapter, View page, AdItem item) {
        this.adapter = adapter;
        this.page = page;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.openPage(item.url);
    }
}
