/*
 * Carries the membership purchase reply, one VipOrder held as result beside the fields inherited
 * from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.VipOrder;

/**
 * 购买会员返回信息
 */
public class PostVipOrderRes extends CommonRes {
	public VipOrder result;

	public VipOrder getResult() {
		return result;
	}

	public void setResult(VipOrder result) {
		this.result = result;
	}

}
