package com.torbedor.iReader.app.ui;

import android.view.View;

import listener.CompoundChangeListener;

/** The button under the message (its value is 1) sends the message as the title bar's button does. */
class FeedbackChoiceChangeListener implements CompoundChangeListener
{
	private final ActivityFeedBack activity;

	FeedbackChoiceChangeListener(ActivityFeedBack activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompoundChanged(View view, Object value)
	{
		if (Integer.valueOf(1).equals(value))
		{
			new FeedbackSubmitClickListener(activity).onClick(view);
		}
	}
}
