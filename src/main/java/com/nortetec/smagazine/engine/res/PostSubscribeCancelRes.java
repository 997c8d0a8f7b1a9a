package com.nortetec.smagazine.engine.res;

/**
 * 取消收藏杂志返回数据，code为4002时表示已取消
 */
public class PostSubscribeCancelRes extends CommonRes {

	public int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
