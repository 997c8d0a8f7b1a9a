package com.torbedor.iReader.bookshelf.ui.recommend;

import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * A picture of the recommendation header (AdImageCallback, BookCoverCallback): shown in the image
 * when it is there; on an error the default picture stays.
 */
abstract class ImageViewCallback implements ImageListener {

    final RecommendAdapter adapter;
    final ImageView image;

    ImageViewCallback(RecommendAdapter adapter, ImageView image) {
        this.adapter = adapter;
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
