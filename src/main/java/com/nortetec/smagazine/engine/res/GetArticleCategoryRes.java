package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ArticleCategory;
import java.util.List;

/**
 * 文章频道列表返回数据
 */
public class GetArticleCategoryRes extends CommonRes {

	public List<ArticleCategory> result;

	public List<ArticleCategory> getResult() {
		return result;
	}

	public void setResult(List<ArticleCategory> result) {
		this.result = result;
	}
}
