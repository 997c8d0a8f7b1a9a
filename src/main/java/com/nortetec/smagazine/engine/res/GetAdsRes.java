package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.AdInfo;
import java.util.List;

/**
 * 商店推荐（广告）返回数据
 */
public class GetAdsRes extends CommonRes {

	public List<AdInfo> result;

	public List<AdInfo> getResult() {
		return result;
	}

	public void setResult(List<AdInfo> result) {
		this.result = result;
	}
}
