package com.torbedor.iReader.app.ui;

import android.view.View;

import listener.CompoundChangeListener;

/** The button under the message (its value is 1) sends the message as the title bar's button does. */
class ChoiceChangeListener implements CompoundChangeListener
{
	private final View.OnClickListener submit;

	ChoiceChangeListener(ActivityAskBook activity)
	{
		this(new SubmitClickListener(activity));
	}

	ChoiceChangeListener(View.OnClickListener submit)
	{
		this.submit = submit;
	}

	@Override
	public void onCompoundChanged(View view, Object value)
	{
		if (Integer.valueOf(1).equals(value))
		{
			submit.onClick(view);
		}
	}
}
