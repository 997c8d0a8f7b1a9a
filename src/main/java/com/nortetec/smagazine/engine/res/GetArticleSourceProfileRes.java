/*
 * Carries the article source profile reply, holding one ArticleSourceProfileInfo as result next to
 * the inherited isSuc and message.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleSourceProfileInfo;

/**
 * 获取文章来源返回数据
 */
public class GetArticleSourceProfileRes extends CommonRes {
	public ArticleSourceProfileInfo result;

	public ArticleSourceProfileInfo getResult() {
		return result;
	}

	public void setResult(ArticleSourceProfileInfo result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// Prints result followed by the inherited isSuc and message fields.
		return "GetArticleSourceProfileRes [result=" + result + ", isSuc=" + isSuc + ", message=" + message + "]";
	}

}
