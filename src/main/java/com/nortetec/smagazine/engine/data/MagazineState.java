/*
 * Pairs a magazine id with an update-time string and an int view flag, kept private behind getters
 * and setters. The no-argument constructor leaves the id and flag at 0 and the time null, while
 * the three-argument one sets all three at once.
 */
package com.nortetec.smagazine.engine.data;

public class MagazineState {
	private int magazineId;
	private String updateTime;
	private int viewFlag;
	
	public MagazineState() {}
	
	public MagazineState(int magazineId, String updateTime, int viewFlag) {
		this.magazineId = magazineId;
		this.updateTime = updateTime;
		this.viewFlag = viewFlag;
	}

	public int getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(int magazineId) {
		this.magazineId = magazineId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getViewFlag() {
		return viewFlag;
	}

	public void setViewFlag(int viewFlag) {
		this.viewFlag = viewFlag;
	}

	@Override
	public String toString() {
		return "MagazineState [magazineId=" + magazineId + ", updateTime="
				+ updateTime + ", viewFlag=" + viewFlag + "]";
	}
	
}
