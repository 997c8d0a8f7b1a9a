package com.nortetec.smagazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Turns the system's connectivity change into the app's own network broadcast,
 * "com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE", with the int extra "network_state":
 * 0 no network, 1 Wi-Fi, 2 mobile data. The activities, fragments and DownloadService listen for
 * it, and their receivers need the extra to be present.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	public static final String ACTION_NETWORK_STATE_CHANGE = "com.nortetec.smagazine.ACTION_NETWORK_STATE_CHANGE";
	/** The signature permission that sender and receivers of ACTION_NETWORK_STATE_CHANGE both require. */
	public static final String NETWORK_STATE_PERMISSION = "com.nortetec.smagazine.permission.NETWORK_STATE_CHANGE";
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		Intent stateIntent = new Intent(ACTION_NETWORK_STATE_CHANGE);
		stateIntent.setPackage(context.getPackageName());
		stateIntent.putExtra("network_state", getNetworkState(context));
		context.sendBroadcast(stateIntent, NETWORK_STATE_PERMISSION);
	}

	/**
	 * The state of the active network: NETWORK_NONE when there is none or it is not connected,
	 * NETWORK_WIFI for Wi-Fi, NETWORK_MOBILE for any other connected type.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		return NETWORK_MOBILE;
	}
}
