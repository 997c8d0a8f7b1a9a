package com.nortetec.smagazine.engine.res;

/**
 * 订阅文章源返回数据，code为4001时表示已订阅
 */
public class AddSubscriptionRes extends CommonRes {

	public int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
