/*
 * Holds three icon strings and a recommend count for a channel category; the fields are public and
 * also reachable through setters that store values as given, so a null icon or a negative count is
 * kept unchanged.
 */
package com.nortetec.smagazine.engine.data;

public class ChannelCategoryBean {
	
	public String LookIco;
	public String MySubIco;
	public String RecommendIco;
	public int RecommendCount;
	public String getLookIco() {
		return LookIco;
	}
	public void setLookIco(String lookIco) {
		LookIco = lookIco;
	}
	public String getMySubIco() {
		return MySubIco;
	}
	public void setMySubIco(String mySubIco) {
		MySubIco = mySubIco;
	}
	public String getRecommendIco() {
		return RecommendIco;
	}
	public void setRecommendIco(String recommendIco) {
		RecommendIco = recommendIco;
	}
	public int getRecommendCount() {
		return RecommendCount;
	}
	public void setRecommendCount(int recommendCount) {
		RecommendCount = recommendCount;
	}
	
}
