package com.nortetec.smagazine.engine.data;

/**
 * 用户的杂志分类。
 */
public class MagazineCategoryInfo {

	public int MagazineCategoryId;
	public String UserId;

	public int getMagazineCategoryId() {
		return MagazineCategoryId;
	}

	public void setMagazineCategoryId(int magazineCategoryId) {
		this.MagazineCategoryId = magazineCategoryId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}
}
