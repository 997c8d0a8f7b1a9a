package com.torbedor.iReader.bookshelf.ui.recommend;

import android.widget.ImageView;

/**
 * A recommended book's cover (kept in the file coverPath): shown when it is there; the default
 * cover stays until the header has fetched it.
 */
class BookCoverCallback extends ImageViewCallback {

    final String coverPath;

    BookCoverCallback(RecommendAdapter adapter, String coverPath, ImageView image) {
        super(adapter, image);
        this.coverPath = coverPath;
    }
}
