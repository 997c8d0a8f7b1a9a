package com.torbedor.iReader.wifi;

import android.view.View;

/** "Cancel" on the connected view: the transfer server stops and the window closes. */
public class CancelListener implements View.OnClickListener
{
	private final WindowWifiSend window;

	public CancelListener(WindowWifiSend window)
	{
		this.window = window;
	}

	@Override
	public void onClick(View v)
	{
		WifiTransferService.getInstance().stop();
		window.dismiss();
	}
}
