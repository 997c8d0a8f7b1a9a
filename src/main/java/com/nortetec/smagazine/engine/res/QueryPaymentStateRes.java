package com.nortetec.smagazine.engine.res;

/**
 * 支付状态查询返回数据，transState为"PAY_SUCCESS"时表示已支付
 */
public class QueryPaymentStateRes extends CommonRes {

	public String transState;
	public String itemName;

	public String getTransState() {
		return transState;
	}

	public void setTransState(String transState) {
		this.transState = transState;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
