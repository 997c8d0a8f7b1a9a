package com.torbedor.iReader.ui.window;

import android.view.View;

/**
 * "Back to where I was": the reader returns to the page the window opened on.
 */
class RecoverProgressClickListener implements View.OnClickListener
{
    private final WindowPDFProgree window;

    RecoverProgressClickListener(WindowPDFProgree window)
    {
        this.window = window;
    }

    @Override
    public void onClick(View v)
    {
        window.goToPage(window.startPage);
    }
}
