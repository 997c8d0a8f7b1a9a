/*
 * Carries the subscription submit reply: an integer code and one PostSubscribeItemsRes record, in
 * addition to what CommonRes provides.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 提交订阅列表返回数据
 */
public class PostSubscribeRes extends CommonRes {
	public int code;
	public PostSubscribeItemsRes result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public PostSubscribeItemsRes getResult() {
		return result;
	}

	public void setResult(PostSubscribeItemsRes result) {
		this.result = result;
	}

}
