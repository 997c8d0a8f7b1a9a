/*
 * Carries the single magazine reply, whose result is one SingleMagazineAndMagazineSubcription
 * object, beside the fields inherited from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 获取单个杂志
 */
public class GetMagazineItemsRes extends CommonRes {
	public SingleMagazineAndMagazineSubcription result;

	public SingleMagazineAndMagazineSubcription getResult() {
		return result;
	}

	public void setResult(SingleMagazineAndMagazineSubcription result) {
		this.result = result;
	}

}
