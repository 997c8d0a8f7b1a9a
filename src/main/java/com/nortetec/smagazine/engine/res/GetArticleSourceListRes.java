/*
 * Carries the subscription source list reply: an integer code and a GetArticleSourceListBodyRes
 * result, added to what CommonRes provides.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 返回订阅源列表数据
 */
public class GetArticleSourceListRes extends CommonRes {
	/**
	 * Starts at 0 until setCode or a direct write sets it.
	 */
	public int code;
	public GetArticleSourceListBodyRes result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public GetArticleSourceListBodyRes getResult() {
		return result;
	}

	public void setResult(GetArticleSourceListBodyRes result) {
		this.result = result;
	}

}
