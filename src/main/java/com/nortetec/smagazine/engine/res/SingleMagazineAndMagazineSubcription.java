/*
 * Plain data holder for one magazine: a flag read by isSubMagazine, a cover string, a list of
 * SingleMagazineInfo items and a list of MagazineSubcriptionInfo entries. Fields are public and
 * also have accessors, so direct access and getters see the same values. Setters store the passed
 * lists by reference, so later changes to a list made by the caller show through here.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.MagazineSubcriptionInfo;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;

import java.util.ArrayList;

public class SingleMagazineAndMagazineSubcription {
	// 是否已有此magazine
	public boolean IsSubMagazine;
	public String MagazineCover;
	public ArrayList<SingleMagazineInfo> MagazineItems;
	public ArrayList<MagazineSubcriptionInfo> MagazineSubscription;

	public boolean isSubMagazine() {
		return IsSubMagazine;
	}

	public void setIsSubMagazine(boolean isSubMagazine) {
		IsSubMagazine = isSubMagazine;
	}

	public String getMagazineCover() {
		return MagazineCover;
	}

	public void setMagazineCover(String magazineCover) {
		MagazineCover = magazineCover;
	}

	public ArrayList<SingleMagazineInfo> getMagazineItems() {
		return MagazineItems;
	}

	public void setMagazineItems(ArrayList<SingleMagazineInfo> magazineItems) {
		MagazineItems = magazineItems;
	}

	public ArrayList<MagazineSubcriptionInfo> getMagazineSubscription() {
		return MagazineSubscription;
	}

	public void setMagazineSubscription(
			ArrayList<MagazineSubcriptionInfo> magazineSubscription) {
		MagazineSubscription = magazineSubscription;
	}

	/**
	 * Both lists are printed twice, once from the field and once from its getter, and
	 * super.toString() adds Object's class-name-and-hash form.
	 */
	@Override
	public String toString() {
		return "SingleMagazineAndMagazineSubcription [MagazineCover="
				+ MagazineCover + ", MagazineItems=" + MagazineItems
				+ ", MagazineSubscription=" + MagazineSubscription
				+ ", getMagazineItems()=" + getMagazineItems()
				+ ", getMagazineSubscription()=" + getMagazineSubscription()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
}
