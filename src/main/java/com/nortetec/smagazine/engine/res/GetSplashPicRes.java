/*
 * Response type extending CommonRes that carries one SplashPicInfo in result; toString prints it
 * as GetSplashPicRes [result=...] using that object's own toString.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.SplashPicInfo;

public class GetSplashPicRes extends CommonRes {

	public SplashPicInfo result;

	public SplashPicInfo getResult() {
		return result;
	}

	public void setResult(SplashPicInfo result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetSplashPicRes [result=" + result + "]";
	}
	
}
