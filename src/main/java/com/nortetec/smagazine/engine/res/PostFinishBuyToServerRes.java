package com.nortetec.smagazine.engine.res;

/**
 * 购买完成上报返回数据，result为上报的ItemId
 */
public class PostFinishBuyToServerRes extends CommonRes {

	public int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
