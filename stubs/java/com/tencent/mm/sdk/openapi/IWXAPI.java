/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves
 * (Maven Central only has the newer com.tencent.mm.opensdk, another package). Only the calls the app
 * makes. See WXAPIFactory for what the stand-in does.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
