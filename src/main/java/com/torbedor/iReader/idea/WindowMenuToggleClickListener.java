/*
 * Click listener that calls the window's shareImage on any click.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class WindowMenuToggleClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    WindowMenuToggleClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.window.shareImage();
    }
}
