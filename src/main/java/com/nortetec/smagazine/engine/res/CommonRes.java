package com.nortetec.smagazine.engine.res;

/**
 * 所有返回数据的公共部分：{"isSuc": 是否成功, "message": 服务器消息, "result": 数据}。
 */
public class CommonRes {

	public boolean isSuc;
	public String message;

	public boolean isSuc() {
		return isSuc;
	}

	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
