/*
 * Response holder that adds an int code and a UserVerifyInfo result to CommonRes, each with a
 * plain getter and setter.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.UserVerifyInfo;

public class RequestValuePackageRes extends CommonRes {
	private int code;
	private UserVerifyInfo result;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public UserVerifyInfo getResult() {
		return result;
	}
	public void setResult(UserVerifyInfo result) {
		this.result = result;
	}
	
}
