/*
 * Carries the membership price list reply as a List of VipPrice entries on top of CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.VipPrice;

import java.util.List;

/**
 * 获取会员价格列表返回数据
 */
public class GetVipPrices extends CommonRes {
	public List<VipPrice> result;

	public List<VipPrice> getResult() {
		return result;
	}

	public void setResult(List<VipPrice> result) {
		this.result = result;
	}

}
