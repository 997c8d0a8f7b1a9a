/*
 * Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
 * The pay request the app fills; checkParams() asks for every field the app sets.
 */
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
	public String appId;
	public String serialNumber;
	public String callbackScheme;
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public long timeStamp;
	public String bargainorId;
	public String sig;
	public String sigType;

	public boolean checkParams() {
		return appId != null && serialNumber != null && callbackScheme != null && tokenId != null
				&& nonce != null && timeStamp > 0 && bargainorId != null && sig != null && sigType != null;
	}
}
