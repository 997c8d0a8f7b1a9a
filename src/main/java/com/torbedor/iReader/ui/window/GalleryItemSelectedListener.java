package com.torbedor.iReader.ui.window;

import android.view.View;
import android.widget.AdapterView;

/**
 * The thumbnails were swept to a page: the progress line follows it (once per page, as moving the
 * selection there selects it again).
 */
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private final WindowPDFProgree window;
    private int lastPosition = -1;

    GalleryItemSelectedListener(WindowPDFProgree window)
    {
        this.window = window;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == lastPosition)
        {
            return;
        }
        lastPosition = position;
        window.selectPage(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
