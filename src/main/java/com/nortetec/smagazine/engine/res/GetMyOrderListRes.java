/*
 * Carries the user's order list reply as a list of MyOrder entries on top of CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.MyOrder;

import java.util.ArrayList;

/**
 * 获取用户订单列表返回数据
 */
public class GetMyOrderListRes extends CommonRes {
	public ArrayList<MyOrder> result;

	public ArrayList<MyOrder> getResult() {
		return result;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show here.
	 */
	public void aetResult(ArrayList<MyOrder> result) {
		this.result = result;
	}

}
