package com.torbedor.iReader.app.ui;

/** Puts the cursor in the message box and shows the keyboard. */
class FeedbackShowInputRunnable implements Runnable
{
	private final ActivityFeedBack activity;

	FeedbackShowInputRunnable(ActivityFeedBack activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.messageEdit.requestFocus();
		activity.inputMethodManager.showSoftInput(activity.messageEdit, 0);
	}
}
