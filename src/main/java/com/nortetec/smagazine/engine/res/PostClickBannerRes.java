package com.nortetec.smagazine.engine.res;

/**
 * 点击banner上报返回数据
 */
public class PostClickBannerRes extends CommonRes {

	public int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
