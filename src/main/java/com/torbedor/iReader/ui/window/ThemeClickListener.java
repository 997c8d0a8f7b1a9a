package com.torbedor.iReader.ui.window;

import android.view.View;

import readconfig.ReadStyleEntry;

/**
 * A theme tile (or "more" for the user's theme) of the style window: marked and reported.
 */
class ThemeClickListener implements View.OnClickListener {
    private final WindowReadStyle window;

    ThemeClickListener(WindowReadStyle window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ReadStyleEntry entry = (ReadStyleEntry) v.getTag();
        window.updateThemeSelection(entry);
        if (window.styleListener != null)
            window.styleListener.onThemeSelected(entry);
    }
}
