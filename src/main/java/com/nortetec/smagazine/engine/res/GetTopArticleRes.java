/*
 * Wraps one ArticleInfo as the result of the top article reply, alongside the fields inherited
 * from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleInfo;

public class GetTopArticleRes extends CommonRes{
	public ArticleInfo result;

	public ArticleInfo getResult() {
		return result;
	}

	public void setResult(ArticleInfo result) {
		this.result = result;
	}
}
