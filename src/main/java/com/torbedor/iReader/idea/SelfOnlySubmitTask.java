/*
 * Runnable passed to LoginHelper that forces the idea to only-for-self, then sends it.
 */
package com.torbedor.iReader.idea;

class SelfOnlySubmitTask implements Runnable
{
    final IdeaDialog dialog;

    SelfOnlySubmitTask(IdeaDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.forSelf = true;
        dialog.sendIdea();
    }
}
