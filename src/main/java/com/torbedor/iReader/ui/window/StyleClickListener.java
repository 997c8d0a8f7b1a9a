package com.torbedor.iReader.ui.window;

import android.view.View;

import readconfig.ReadStyleEntry;

/**
 * A style tile (or "more" for the user's spacing) of the style window: marked and reported.
 */
class StyleClickListener implements View.OnClickListener {
    private final WindowReadStyle window;

    StyleClickListener(WindowReadStyle window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ReadStyleEntry entry = (ReadStyleEntry) v.getTag();
        window.updateStyleSelection(entry);
        if (window.styleListener != null)
            window.styleListener.onStyleSelected(entry);
    }
}
