package com.torbedor.iReader.ui.window;

import android.view.View;
import android.widget.AdapterView;

/**
 * A thumbnail tapped: the reader turns to that page.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    private final WindowPDFProgree window;

    GalleryItemClickListener(WindowPDFProgree window)
    {
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        window.goToPage(position);
    }
}
