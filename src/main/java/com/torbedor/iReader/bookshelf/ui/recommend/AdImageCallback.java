package com.torbedor.iReader.bookshelf.ui.recommend;

import android.widget.ImageView;

/**
 * An ad's picture (kept in the file name): shown when it is there; the default picture stays
 * until the header has fetched it.
 */
class AdImageCallback extends ImageViewCallback {

    final String name;

    AdImageCallback(RecommendAdapter adapter, String name, ImageView image) {
        super(adapter, image);
        this.name = name;
    }
}
