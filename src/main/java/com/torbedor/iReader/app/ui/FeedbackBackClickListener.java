package com.torbedor.iReader.app.ui;

import android.view.View;

/** Hides the keyboard and closes the screen. */
class FeedbackBackClickListener implements View.OnClickListener
{
	private final ActivityFeedBack activity;

	FeedbackBackClickListener(ActivityFeedBack activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEdit.getWindowToken(), 0);
		activity.finish();
	}
}
