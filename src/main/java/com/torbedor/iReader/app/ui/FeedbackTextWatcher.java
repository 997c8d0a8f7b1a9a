package com.torbedor.iReader.app.ui;

/** Keeps the feedback within ActivityFeedBack.MAX_TEXT_LENGTH characters. */
class FeedbackTextWatcher extends MessageTextWatcher
{
	FeedbackTextWatcher(ActivityFeedBack activity)
	{
		super(ActivityFeedBack.MAX_TEXT_LENGTH);
	}
}
