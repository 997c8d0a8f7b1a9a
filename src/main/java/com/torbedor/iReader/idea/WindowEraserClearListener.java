/*
 * Answers the eraser layout's clear-all event by removing every object from the window's page
 * document.
 */
package com.torbedor.iReader.idea;

import com.samsung.android.sdk.pen.settingui.SpenSettingEraserLayout;

class WindowEraserClearListener implements SpenSettingEraserLayout.EventListener {
    final WindowImageIdea window;

    WindowEraserClearListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClearAll() {
        this.window.pageDoc.removeAllObject();
        // Refreshes the surface so that the emptied page is shown.
        this.window.surfaceView.update();
    }
}
