/*
 * Prompt step passed to LoginHelper: shows a confirm dialog built from string resources, and
 * confirming runs SelfOnlyRetryTask, which sends the idea as only-for-self.
 */
package com.torbedor.iReader.idea;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

class LoginPromptTask implements Runnable
{
    final IdeaDialog dialog;

    LoginPromptTask(IdeaDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        dialog.showConfirmDialog(
                APP.getString(R.string.ask_tital),
                APP.getString(R.string.dialog_idea_content_phone_net),
                R.array.alert_btn_d,
                new SelfOnlyRetryTask(this));
    }
}
