package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Hides the keyboard and closes the screen (ActivityAskBook's, or a subclass's). */
class BackClickListener implements View.OnClickListener
{
	private final Activity activity;
	private final InputMethodManager inputMethodManager;
	private final EditText messageEdit;

	BackClickListener(ActivityAskBook activity)
	{
		this(activity, activity.inputMethodManager, activity.messageEdit);
	}

	BackClickListener(Activity activity, InputMethodManager inputMethodManager, EditText messageEdit)
	{
		this.activity = activity;
		this.inputMethodManager = inputMethodManager;
		this.messageEdit = messageEdit;
	}

	@Override
	public void onClick(View v)
	{
		inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
		activity.finish();
	}
}
