package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

/**
 * 商店推荐（广告）信息。
 */
public class AdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int RecommendId;
	public int MagazineId;
	public int ItemId;
	public String URL;
	public String Name;
	public String Description;
	public String Img;
	public int OrderNum;
	public int Type;
	public String CreateDate;
	public String ModifyDate;
	public String RecommendDate;

	public int getRecommendId() {
		return RecommendId;
	}

	public void setRecommendId(int recommendId) {
		this.RecommendId = recommendId;
	}

	public int getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(int magazineId) {
		this.MagazineId = magazineId;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		this.ItemId = itemId;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		this.URL = uRL;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		this.Img = img;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(int orderNum) {
		this.OrderNum = orderNum;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.ModifyDate = modifyDate;
	}

	public String getRecommendDate() {
		return RecommendDate;
	}

	public void setRecommendDate(String recommendDate) {
		this.RecommendDate = recommendDate;
	}
}
