package com.torbedor.iReader.app.ui;

import android.view.View;

/** The title bar's back icon closes the About screen. */
class TitleBarClickListener implements View.OnClickListener
{
	private final ActivityAbout activity;

	TitleBarClickListener(ActivityAbout activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
