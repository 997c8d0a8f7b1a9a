package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

/** The downloaded book cover goes onto the card and, blurred, behind the edited-style page. */
class CoverDownloadListener implements BaseRequest {
    final ShareDialog dialog;
    final ImageView imageView;

    CoverDownloadListener(ShareDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onHttpEvent(HttpResponse response, int event, final Object data) {
        if (event != HttpRequest.EVENT_DOWNLOADED) {
            return;
        }
        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Bitmap cover = BitmapUtil.decodeFile((String) data);
                if (BitmapUtil.isInvalid(cover)) {
                    return;
                }
                dialog.coverBitmap = cover;
                dialog.coverLoaded = true;
                imageView.setImageBitmap(cover);
                dialog.blurBackground(dialog.activeLayout, (String) data);
            }
        });
    }
}
