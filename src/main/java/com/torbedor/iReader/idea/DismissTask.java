/*
 * Runnable that dismisses the idea dialog; close passes it as the confirm action of the discard
 * prompt.
 */
package com.torbedor.iReader.idea;

class DismissTask implements Runnable
{
    final IdeaDialog dialog;

    DismissTask(IdeaDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.dismiss();
    }
}
