/*
 * Response holder that adds a RequestCooponInfo result to the shared CommonRes fields, read and
 * written through plain accessors.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.RequestCooponInfo;

public class RequestCooponRes extends CommonRes {
	private RequestCooponInfo result;

	public RequestCooponInfo getResult() {
		return result;
	}

	public void setResult(RequestCooponInfo result) {
		this.result = result;
	}
}
