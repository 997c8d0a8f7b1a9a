package com.torbedor.iReader.app.ui;

/** Puts the cursor in the message box and shows the keyboard. */
class FeedbackShowInputRunnable extends ShowInputRunnable
{
	FeedbackShowInputRunnable(ActivityFeedBack activity)
	{
		super(activity.inputMethodManager, activity.messageEdit);
	}
}
