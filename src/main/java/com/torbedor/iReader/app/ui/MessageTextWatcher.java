package com.torbedor.iReader.app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.torbedor.iReader.app.APP;

import com.nortetec.smagazine.R;

/** Keeps the message within its screen's MAX_TEXT_LENGTH characters (ActivityAskBook's, or a subclass's). */
class MessageTextWatcher implements TextWatcher
{
	private final int maxLength;

	MessageTextWatcher(ActivityAskBook activity)
	{
		this(ActivityAskBook.MAX_TEXT_LENGTH);
	}

	MessageTextWatcher(int maxLength)
	{
		this.maxLength = maxLength;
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
		if (s.length() > maxLength)
		{
			s.delete(maxLength, s.length());
			APP.showToast(R.string.message_too_long);
		}
	}
}
