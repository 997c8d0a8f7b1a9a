package com.torbedor.iReader.app.ui;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Puts the cursor in the message box and shows the keyboard (ActivityAskBook's, or a subclass's). */
class ShowInputRunnable implements Runnable
{
	private final InputMethodManager inputMethodManager;
	private final EditText messageEdit;

	ShowInputRunnable(ActivityAskBook activity)
	{
		this(activity.inputMethodManager, activity.messageEdit);
	}

	ShowInputRunnable(InputMethodManager inputMethodManager, EditText messageEdit)
	{
		this.inputMethodManager = inputMethodManager;
		this.messageEdit = messageEdit;
	}

	@Override
	public void run()
	{
		messageEdit.requestFocus();
		inputMethodManager.showSoftInput(messageEdit, 0);
	}
}
