package com.nortetec.smagazine.engine.data;

/**
 * 增值包信息，ReceiveState为领取状态。
 */
public class ValuePackageInfo {

	public int Id;
	public String StartDate;
	public String EndDate;
	public int Days;
	public int ReceiveState;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		this.StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		this.EndDate = endDate;
	}

	public int getDays() {
		return Days;
	}

	public void setDays(int days) {
		this.Days = days;
	}

	public int getReceiveState() {
		return ReceiveState;
	}

	public void setReceiveState(int receiveState) {
		this.ReceiveState = receiveState;
	}
}
