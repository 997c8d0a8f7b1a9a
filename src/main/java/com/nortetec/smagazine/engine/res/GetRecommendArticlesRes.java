/*
 * Carries the recommended article reply, a paged GetRecommendArticlesResBody result beside the
 * inherited isSuc and message.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 推荐文章列表返回数据
 */
public class GetRecommendArticlesRes extends CommonRes {
	public GetRecommendArticlesResBody result;

	public GetRecommendArticlesResBody getResult() {
		return result;
	}

	public void setResult(GetRecommendArticlesResBody result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// A null result prints as null.
		return "GetRecommendArticlesRes [result=" + result + ", isSuc=" + isSuc + ", message=" + message + "]";
	}

}
