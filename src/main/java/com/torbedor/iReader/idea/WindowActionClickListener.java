/*
 * Click listener that calls the window's onSaveDone on any click, whichever view was clicked.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class WindowActionClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    WindowActionClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.window.onSaveDone();
    }
}
