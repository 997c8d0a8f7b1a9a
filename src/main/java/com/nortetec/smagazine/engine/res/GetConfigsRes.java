/*
 * Wraps a DynamicConfigsBody as the result of the configuration reply, next to the fields
 * inherited from CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.DynamicConfigsBody;

/**
 * 返回配置数据
 */
public class GetConfigsRes extends CommonRes {
	/**
	 * Package-private, so code outside this package reaches it only through getResult and
	 * setResult.
	 */
	DynamicConfigsBody result;

	public DynamicConfigsBody getResult() {
		return result;
	}

	public void setResult(DynamicConfigsBody result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetChoiceArticlesRes [result=" + result + ", isSuc=" + isSuc + ", message=" + message + "]";
	}

}
