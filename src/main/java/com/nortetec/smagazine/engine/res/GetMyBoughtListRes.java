/*
 * Carries the user's purchased list reply as a list of MyBoughtMagazine entries, beside the
 * inherited isSuc and message.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.MyBoughtMagazine;

import java.util.ArrayList;

/**
 * 获取用户已购买列表返回数据
 */
public class GetMyBoughtListRes extends CommonRes {
	public ArrayList<MyBoughtMagazine> result;

	public ArrayList<MyBoughtMagazine> getResult() {
		return result;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void aetResult(ArrayList<MyBoughtMagazine> result) {
		this.result = result;
	}

}
