package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/** The idea's own picture, once loaded, becomes the card's cover image (saved at savePath). */
class IdeaInfo implements ImageListener {
    final ShareDialog dialog;
    final String savePath;

    IdeaInfo(ShareDialog dialog, String savePath) {
        this.dialog = dialog;
        this.savePath = savePath;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response.mBitmap != null && dialog.pageViews != null) {
            dialog.imagePath = savePath;
            dialog.updatePages(false);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
