/*
 * Posted by onCreate after a delay; scrolls the editor area down to its end so the prefilled
 * text's end is visible.
 */
package com.torbedor.iReader.idea;

import android.widget.ScrollView;

class ScrollToBottomTask implements Runnable
{
    final IdeaDialog dialog;

    ScrollToBottomTask(IdeaDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
