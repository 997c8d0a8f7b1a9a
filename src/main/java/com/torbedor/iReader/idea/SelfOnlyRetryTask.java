/*
 * Confirm action of LoginPromptTask: switches the dialog to only-for-self and sends, reaching the
 * dialog through the prompt task.
 */
package com.torbedor.iReader.idea;

class SelfOnlyRetryTask implements Runnable
{
    final LoginPromptTask loginPromptTask;

    SelfOnlyRetryTask(LoginPromptTask loginPromptTask)
    {
        this.loginPromptTask = loginPromptTask;
    }

    @Override
    public void run()
    {
        loginPromptTask.dialog.forSelf = true;
        loginPromptTask.dialog.sendIdea();
    }
}
