/*
 * Carries the uncategorized articles reply, whose result is one ChannelCategoryBean, beside the
 * inherited isSuc and message.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.ChannelCategoryBean;

/**
 * 获取无分类文章返回数据
 */
public class GetNoneGategoryArticlesRes extends CommonRes {
	public ChannelCategoryBean result;

	public ChannelCategoryBean getResult() {
		return result;
	}

	public void setResult(ChannelCategoryBean result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// Prints result followed by the inherited success flag and message.
		return "GetNoneCategoryArticlesRes [result=" + result + ", isSuc=" + isSuc + ", message=" + message + "]";
	}
}
