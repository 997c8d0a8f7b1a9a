/*
 * Runnable passed to LoginHelper that sends the idea with its current visibility.
 */
package com.torbedor.iReader.idea;

class SubmitTask implements Runnable
{
    final IdeaDialog dialog;

    SubmitTask(IdeaDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.sendIdea();
    }
}
