package com.nortetec.smagazine.engine.res;

/**
 * 位置信息上报返回数据
 */
public class PostLocationInfoRes extends CommonRes {

	public int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
