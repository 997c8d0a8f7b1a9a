package com.torbedor.iReader.Slide;

import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * The side menu header's picture: it becomes the header's background when it comes (the plain
 * background stays when it can't be had).
 */
class HeadPicCallback implements ImageListener {

    final UISlideMenu menu;

    HeadPicCallback(UISlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        menu.headContainer.setBackgroundDrawable(new BitmapDrawable(menu.getResources(), response.mBitmap));
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
