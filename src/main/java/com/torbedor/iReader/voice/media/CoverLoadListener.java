/*
 * Receives the cover image loaded for the playback notification and, if it belongs to this
 * request, puts it into the notification's cover view and reposts the notification. Load errors
 * are ignored, so the view keeps whatever cover it already shows.
 */
package com.torbedor.iReader.voice.media;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class CoverLoadListener implements ImageListener {

    @Override
    public void onResponse(ImageContainer container, boolean isImmediate) {
        // The URL test is a reference comparison and passes only for the same String instance
        // given at construction; a recycled bitmap, or a notification whose views were never
        // built, is skipped.
        if (container.getRequestUrl() == this.coverUrl && !BitmapUtil.isRecycled(container.mBitmap) && this.playNotification.remoteViews != null) {
            this.playNotification.remoteViews.setImageViewBitmap(R.id.img_notification_cover, container.mBitmap);
            this.playNotification.postNotification();
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    final PlayNotification playNotification;

    final String coverUrl;

    CoverLoadListener(PlayNotification pl, String coverUrl) {
        this.playNotification = pl;
        this.coverUrl = coverUrl;
    }
}
