/*
 * Serializable listing entry for one magazine, holding its ids, category values, editor id, dates,
 * description, two cover images, a new flag, subscribe type, rank and a viewed flag. Each field is
 * public and has a getter and setter that pass the value through without checks.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

public class MagazineInfo implements Serializable {
	/**
	 * Fixed at 1L, so the stream identifier does not shift when fields are added, though changing
	 * a field's type still breaks reading older copies.
	 */
	private static final long serialVersionUID = 1L;

	public int AdminId;// 编辑Id.
	public int CategoryId;
	public String CreateDate;
	public String Description;// 描述.
	/**
	 * MagazineCover and ItemCover are two separate image fields, and nothing copies one into the
	 * other.
	 */
	public String MagazineCover;// 封面图.
	public int MagazineId; // id.
	public String MagazineName;// 名称.
	public String PublishDate; // 出版日期.
	/**
	 * IsNew is an int while viewed below is a boolean, so the two new or seen markers use
	 * different types and are set independently.
	 */
	public int IsNew;

	public int SubscribeType;
	public String ItemCover;
	/**
	 * categoryType is separate from CategoryId and is never filled from it.
	 */
	public int categoryType;
	public boolean viewed; // 是否已经点击查看过.
	public int RankId; // 排名
	

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int getAdminId() {
		return AdminId;
	}

	public void setAdminId(int adminId) {
		AdminId = adminId;
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getMagazineCover() {
		return MagazineCover;
	}

	public void setMagazineCover(String magazineCover) {
		MagazineCover = magazineCover;
	}

	public int getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(int magazineId) {
		MagazineId = magazineId;
	}

	public String getMagazineName() {
		return MagazineName;
	}

	public void setMagazineName(String magazineName) {
		MagazineName = magazineName;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public int getSubscribeType() {
		return SubscribeType;
	}

	public void setSubscribeType(int subscribeType) {
		SubscribeType = subscribeType;
	}

	public int getIsNew() {
		return IsNew;
	}

	public void setIsNew(int isNew) {
		IsNew = isNew;
	}

	public String getItemCover() {
		return ItemCover;
	}

	public void setItemCover(String itemCover) {
		ItemCover = itemCover;
	}

	

	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	public int getRankId() {
		return RankId;
	}

	public void setRankId(int rankId) {
		RankId = rankId;
	}

	/**
	 * Omits categoryType, so it never appears in this text; unset strings print as null.
	 */
	@Override
	public String toString() {
		return "MagazineInfo [AdminId=" + AdminId + ", CategoryId="
				+ CategoryId + ", CreateDate=" + CreateDate + ", Description="
				+ Description + ", MagazineCover=" + MagazineCover
				+ ", MagazineId=" + MagazineId + ", MagazineName="
				+ MagazineName + ", PublishDate=" + PublishDate + ", IsNew="
				+ IsNew + ", SubscribeType=" + SubscribeType + ", ItemCover="
				+ ItemCover + ", viewed=" + viewed + ", RankId=" + RankId + "]";
	}

	
}
