package com.torbedor.iReader.Slide;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * The user's picture for the side menu's avatar: shown when it comes, the default one when it
 * can't be had.
 */
class AvatarCallback implements ImageListener {

    final SlideAccountView view;

    AvatarCallback(SlideAccountView view) {
        this.view = view;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        view.setImageBitmap(response.mBitmap);
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        view.setImageResource(R.drawable.profile_default_avatar);
    }
}
