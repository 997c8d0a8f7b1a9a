/*
 * Carries the membership summary reply, one VipSummary object held as result beside the fields
 * inherited from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.VipSummary;

/**
 * 获取会员概要返回数据
 */
public class GetVipSummary extends CommonRes {
	public VipSummary result;

	public VipSummary getResult() {
		return result;
	}

	public void setResult(VipSummary result) {
		this.result = result;
	}

}
