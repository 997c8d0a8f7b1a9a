/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
 * Mobile QQ counts as installed when the package manager knows com.tencent.mobileqq; this stand-in
 * supports no API of it, so no payment is ever started.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {

	public static IOpenApi getInstance(final Context context, String appId) {
		return new IOpenApi() {
			public boolean isMobileQQInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isMobileQQSupportApi(String api) {
				return false;
			}

			public boolean execApi(PayApi api) {
				return false;
			}
		};
	}
}
