package com.torbedor.iReader.app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.torbedor.iReader.app.APP;

import com.nortetec.smagazine.R;

/** Keeps the message within ActivityFeedBack.MAX_TEXT_LENGTH characters. */
class FeedbackTextWatcher implements TextWatcher
{
	private final ActivityFeedBack activity;

	FeedbackTextWatcher(ActivityFeedBack activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (s.length() > ActivityFeedBack.MAX_TEXT_LENGTH)
		{
			s.delete(ActivityFeedBack.MAX_TEXT_LENGTH, s.length());
			APP.showToast(R.string.message_too_long);
		}
	}
}
