package com.torbedor.iReader.wifi;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** "Wi-Fi settings" on the not-connected view: opens the system's Wi-Fi settings. */
public class SettingWifiListener implements View.OnClickListener
{
	private final WindowWifiSend window;

	public SettingWifiListener(WindowWifiSend window)
	{
		this.window = window;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		window.getContext().startActivity(intent);
	}
}
