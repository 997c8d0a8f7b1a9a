/*
 * Carries a before price, a now price and a day count as ints with pass-through accessors; no
 * check ties nowPrice to beforePrice or keeps days positive.
 */
package com.nortetec.smagazine.engine.data;

public class ClubPurchaseInfo {

	public int beforePrice;
	public int nowPrice;
	public int days;
	
	public int getBeforePrice() {
		return beforePrice;
	}
	public void setBeforePrice(int beforePrice) {
		this.beforePrice = beforePrice;
	}
	public int getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(int nowPrice) {
		this.nowPrice = nowPrice;
	}
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	
}
