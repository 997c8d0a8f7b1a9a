package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * A seek row (View.box.Line_SeekBar) moved to a new value, by dragging or by its step buttons.
 */
public interface ListenerSeek
{
    void onSeek(View view, int value);
}
