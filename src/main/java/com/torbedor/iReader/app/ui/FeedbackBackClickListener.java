package com.torbedor.iReader.app.ui;

/** Hides the keyboard and closes the screen. */
class FeedbackBackClickListener extends BackClickListener
{
	FeedbackBackClickListener(ActivityFeedBack activity)
	{
		super(activity, activity.inputMethodManager, activity.messageEdit);
	}
}
