package com.torbedor.iReader.bookshelf.ui.recommend;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * An ad's picture (kept in the file name): shown when it is there; the default picture stays
 * until the header has fetched it.
 */
class AdImageCallback implements ImageListener {

    final RecommendAdapter adapter;
    final String name;
    final ImageView image;

    AdImageCallback(RecommendAdapter adapter, String name, ImageView image) {
        this.adapter = adapter;
        this.name = name;
        this.image = image;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        image.setImageBitmap(response.mBitmap);
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
