/*
 * Response holder that adds a UserVerifyInfo result to CommonRes, set and read only through its
 * accessors.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.UserVerifyInfo;

public class UserVerifyRes extends CommonRes {
	private UserVerifyInfo result;

	public UserVerifyInfo getResult() {
		return result;
	}

	public void setResult(UserVerifyInfo userVerifyInfo) {
		result = userVerifyInfo;
	}
}
