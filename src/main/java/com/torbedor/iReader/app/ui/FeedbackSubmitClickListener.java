package com.torbedor.iReader.app.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;

import com.nortetec.smagazine.R;

/** Sends the feedback through the upload monitor; an empty message is not sent. */
class FeedbackSubmitClickListener implements View.OnClickListener
{
	private final ActivityFeedBack activity;

	FeedbackSubmitClickListener(ActivityFeedBack activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.buildPostData() == null)
		{
			APP.showToast(R.string.feedback_empty);
			return;
		}
		activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEdit.getWindowToken(), 0);
		activity.startMonitorUpload();
	}
}
