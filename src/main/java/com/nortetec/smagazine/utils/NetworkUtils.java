package com.nortetec.smagazine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态。
 */
public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有已连接的网络。
	 */
	public static boolean hasNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 是否有已连接的网络；没有网络且showTips为true时提示用户。
	 */
	public static boolean hasValidNetwork(Context context, boolean showTips) {
		boolean connected = hasNetwork(context);
		if (!connected && showTips) {
			Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	/**
	 * 当前连接是否为移动网络（2G/3G等非WiFi网络）。
	 */
	public static boolean is3GNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
