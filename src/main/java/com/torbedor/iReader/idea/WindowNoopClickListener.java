/*
 * Click listener whose click handler is empty, so a click on its view triggers no action.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class WindowNoopClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    WindowNoopClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
    }
}
