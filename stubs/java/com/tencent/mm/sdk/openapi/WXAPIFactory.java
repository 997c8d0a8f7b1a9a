/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * The real API hands requests to the WeChat app. This stand-in cannot talk to WeChat: it reports
 * whether the WeChat package is installed, reports no supported API level, and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new IWXAPI() {

			private String mAppId = appId;

			@Override
			public boolean registerApp(String id) {
				mAppId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					appContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.w("WXAPI", "stand-in: not sent (app " + mAppId + ", transaction "
						+ (req == null ? null : req.transaction) + ")");
				return false;
			}
		};
	}
}
