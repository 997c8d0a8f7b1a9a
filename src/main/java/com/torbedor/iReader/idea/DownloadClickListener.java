package com.torbedor.iReader.idea;

import android.view.View;

/** The drawing window's download button: saves the drawing as an image. */
class DownloadClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    DownloadClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.saveImage();
    }
}
