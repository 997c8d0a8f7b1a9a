package com.torbedor.iReader.app.ui;

/** The button under the message (its value is 1) sends the message as the title bar's button does. */
class FeedbackChoiceChangeListener extends ChoiceChangeListener
{
	FeedbackChoiceChangeListener(ActivityFeedBack activity)
	{
		super(new FeedbackSubmitClickListener(activity));
	}
}
