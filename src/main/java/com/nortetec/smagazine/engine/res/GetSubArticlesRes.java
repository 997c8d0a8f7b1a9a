/*
 * Carries a paged article list reply whose result is a GetSubArticlesResBody, on top of the fields
 * from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 文章列表返回数据
 */
public class GetSubArticlesRes extends CommonRes {
	public GetSubArticlesResBody result;

	public GetSubArticlesResBody getResult() {
		return result;
	}

	public void setResult(GetSubArticlesResBody result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetSubArticlesRes [result=" + result + ", isSuc=" + isSuc + ", message=" + message + "]";
	}

}
