/*
 * Copies a color picked on the canvas into the window's pen setting layout.
 */
package com.torbedor.iReader.idea;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;

class WindowPenColorListener implements SpenColorPickerListener {
    final WindowImageIdea window;

    WindowPenColorListener(WindowImageIdea window) {
        this.window = window;
    }

    @Override
    public void onChanged(int color, int x, int y) {
        // Does nothing while the layout is null.
        if (this.window.penSettingLayout != null) {
            // Reads, edits and writes back the whole info object, so the pen's other settings are
            // kept.
            SpenSettingPenInfo info = this.window.penSettingLayout.getInfo();
            info.color = color;
            this.window.penSettingLayout.setInfo(info);
        }
    }
}
