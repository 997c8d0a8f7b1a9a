package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.MagazineInfo;
import java.util.List;

/**
 * 杂志特选列表返回数据
 */
public class GetSpecialRecommendListRes extends CommonRes {

	public List<MagazineInfo> result;

	public List<MagazineInfo> getResult() {
		return result;
	}

	public void setResult(List<MagazineInfo> result) {
		this.result = result;
	}
}
