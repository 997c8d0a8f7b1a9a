package com.nortetec.smagazine.engine.data;

/**
 * 会员说明。
 */
public class VipSummary {

	public String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}
}
