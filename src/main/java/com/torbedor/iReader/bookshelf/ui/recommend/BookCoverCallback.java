package com.torbedor.iReader.bookshelf.ui.recommend;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * A recommended book's cover (kept in the file coverPath): shown when it is there; the default
 * cover stays until the header has fetched it.
 */
class BookCoverCallback implements ImageListener {

    final RecommendAdapter adapter;
    final String coverPath;
    final ImageView image;

    BookCoverCallback(RecommendAdapter adapter, String coverPath, ImageView image) {
        this.adapter = adapter;
        this.coverPath = coverPath;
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
