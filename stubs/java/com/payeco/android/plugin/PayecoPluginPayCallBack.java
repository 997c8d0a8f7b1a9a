/*
 * Stand-in for the PayEco payment plugin SDK (com.payeco.android.plugin), which no registry serves.
 * Only the callback the app implements.
 */
package com.payeco.android.plugin;

public interface PayecoPluginPayCallBack {
	void callBack(String resultStr, String errCode, String errMsg);
}
