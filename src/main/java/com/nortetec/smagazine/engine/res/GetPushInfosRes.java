/*
 * Carries the push messages the user has received, as a list of PushInfo entries, plus an integer
 * LastModifyDate, on top of CommonRes.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.PushInfo;

import java.util.ArrayList;

/**
 * 获取用户已收到的后台返回的推送返回数据
 */
public class GetPushInfosRes extends CommonRes {
	public ArrayList<PushInfo> result;
	public int LastModifyDate;

	public ArrayList<PushInfo> getResult() {
		return result;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void aetResult(ArrayList<PushInfo> result) {
		this.result = result;
	}

	public int getLastModifyDate() {
		return LastModifyDate;
	}

	public void setLastModifyDate(int lastModifyDate) {
		LastModifyDate = lastModifyDate;
	}

}
