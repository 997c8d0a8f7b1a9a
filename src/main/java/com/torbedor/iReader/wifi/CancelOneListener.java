package com.torbedor.iReader.wifi;

import android.view.View;

/** "Cancel" on the not-connected view: the window closes. */
public class CancelOneListener implements View.OnClickListener
{
	private final WindowWifiSend window;

	public CancelOneListener(WindowWifiSend window)
	{
		this.window = window;
	}

	@Override
	public void onClick(View v)
	{
		window.dismiss();
	}
}
