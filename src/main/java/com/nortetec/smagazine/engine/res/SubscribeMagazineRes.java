/*
 * Response holder that adds a public OrderInfo result to CommonRes, reachable directly or through
 * its accessors.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.OrderInfo;

public class SubscribeMagazineRes extends CommonRes {

	public OrderInfo result;

	public OrderInfo getResult() {
		return result;
	}

	public void setResult(OrderInfo result) {
		this.result = result;
	}
}
