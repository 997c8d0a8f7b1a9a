/*
 * Carries the app version reply: a GetAppVersionResBody result beside the isSuc and message fields
 * inherited from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 获取应用版本返回结果
 */
public class GetAppVersionRes extends CommonRes {
	public GetAppVersionResBody result;

	public GetAppVersionResBody getResult() {
		return result;
	}

	public void setResult(GetAppVersionResBody result) {
		this.result = result;
	}

}
