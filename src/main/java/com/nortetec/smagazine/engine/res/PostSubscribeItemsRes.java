/*
 * Plain holder for a subscription record, outside the CommonRes hierarchy: CreateDate and UserId
 * as strings and MagazineId as an int, each with a getter and setter.
 */
package com.nortetec.smagazine.engine.res;

public class PostSubscribeItemsRes {
	public String CreateDate;
	public int MagazineId;
	public String UserId;

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(int magazineId) {
		MagazineId = magazineId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
