package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.read.Config.Config_General;

import dialog.DialogEventListener;

/** On a confirmed reset, puts the reader's settings back to their defaults and lets the About screen apply them. */
class ResetDialogListener implements DialogEventListener
{
	private final ActivityAbout activity;

	ResetDialogListener(ActivityAbout.OptionClickListener owner)
	{
		this.activity = owner.getActivity();
	}

	@Override
	public void onEvent(int what, Object msg, Object tag, int extra)
	{
		if (!(msg instanceof Boolean) || !(Boolean) msg)
		{
			return;
		}
		// Every setting goes back to its default; the app-lock pattern and switch stay as they are.
		Config_General current = AccountManager.getInstance().getConfig();
		Config_General defaults = new Config_General();
		defaults.password = current.password;
		defaults.appLock = current.appLock;
		defaults.save();
		activity.getHandler().sendEmptyMessage(2004);
	}
}
