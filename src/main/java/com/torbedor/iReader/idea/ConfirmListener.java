/*
 * Bridges the alert dialog footer to a plain Runnable: showConfirmDialog installs it, only event
 * code 11 runs the callback, and a null callback makes every event a no-op.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ConfirmListener implements IDefaultFooterListener
{
    final IdeaDialog dialog;
    final Runnable callback;

    ConfirmListener(IdeaDialog dialog, Runnable callback)
    {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onEvent(int what, Object object)
    {
        // 11: the confirm button was pressed
        if (null != callback && what == 11)
        {
            callback.run();
        }
    }
}
