/*
 * Handles the window's eraser button. When the current tool type already has action 3, a click
 * toggles the eraser settings layout and records the matching setting state. Otherwise it
 * highlights the eraser button and assigns action 3.
 */
package com.torbedor.iReader.idea;

import android.view.View;

class WindowEraserButtonClickListener implements View.OnClickListener {
    final WindowImageIdea window;

    WindowEraserButtonClickListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Only when action 3 is already in place does a click open or close the panel.
        if (this.window.surfaceView.getToolTypeAction(this.window.toolType) == 3) {
            if (this.window.eraserSettingLayout.isShown()) {
                this.window.eraserSettingLayout.setVisibility(View.GONE);
                this.window.settingState = ActivityImageIdea.PageState.NORMAL;
            } else {
                this.window.eraserSettingLayout.setVisibility(View.VISIBLE);
                this.window.settingState = ActivityImageIdea.PageState.ERASER_SETTING_SHOW;
            }
        } else {
            // Selects the button first, so the panel toggle applies from the next click on.
            this.window.selectButton(this.window.eraserButton);
            this.window.surfaceView.setToolTypeAction(this.window.toolType, 3);
        }
    }
}
