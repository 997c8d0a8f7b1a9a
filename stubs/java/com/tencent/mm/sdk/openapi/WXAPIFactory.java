/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * The real API hands requests to the WeChat app. Like it, this stand-in reports whether the WeChat
 * package is installed, reads the API level the installed app declares in its meta-data, and hands a
 * request to the installed app's entry activity as intent extras. It shares nothing itself: without
 * the WeChat app (never present here) nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String WECHAT_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
	/** Meta-data of the WeChat app naming the open API level it supports. */
	private static final String SDK_VERSION_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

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
				try {
					ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(WECHAT_PACKAGE,
							PackageManager.GET_META_DATA);
					return info.metaData == null ? 0 : info.metaData.getInt(SDK_VERSION_KEY, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (req == null || req.message == null || !isWXAppInstalled()) {
					Log.w("WXAPI", "stand-in: not sent (app " + mAppId + ", transaction "
							+ (req == null ? null : req.transaction) + ")");
					return false;
				}
				Intent intent = new Intent().setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_ENTRY))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("_wxapi_appid", mAppId)
						.putExtra("_wxapi_basereq_transaction", req.transaction)
						.putExtra("_wxapi_sendmessagetowx_req_scene", req.scene)
						.putExtra("_wxobject_title", req.message.title)
						.putExtra("_wxobject_description", req.message.description)
						.putExtra("_wxobject_thumbdata", req.message.thumbData)
						.putExtra("_wxwebpageobject_webpageUrl",
								req.message.mediaObject == null ? null : req.message.mediaObject.webpageUrl);
				appContext.startActivity(intent);
				return true;
			}
		};
	}
}
