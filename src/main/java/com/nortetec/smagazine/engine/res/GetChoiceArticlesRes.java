/*
 * Wraps one page of featured articles, a GetChoiceArticlesResBody, as result on top of the fields
 * CommonRes provides.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 精选文章列表返回数据
 */
public class GetChoiceArticlesRes extends CommonRes {
	public GetChoiceArticlesResBody result;

	public GetChoiceArticlesResBody getResult() {
		return result;
	}

	public void setResult(GetChoiceArticlesResBody result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetChoiceArticlesRes [result=" + result + ", isSuc=" + isSuc + ", message=" + message + "]";
	}

}
