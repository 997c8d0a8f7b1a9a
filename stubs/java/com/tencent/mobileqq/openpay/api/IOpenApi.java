/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
 * Only the members the app calls.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
	boolean isMobileQQInstalled();

	boolean isMobileQQSupportApi(String api);

	boolean execApi(PayApi api);
}
