package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

/**
 * 文章源（频道下的作者）。isAdminFeature、categoryType、ArticleCategoryId及历史记录字段由客户端填写。
 */
public class ArticleChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int AdminId;
	public String Author;
	public String Ico;
	public String PublishDate;
	public int ArticleCategoryId;
	public int categoryType;
	public boolean isAdminFeature;
	public long Created_date;
	public String Created_by;
	public String History_id;

	public int getAdminId() {
		return AdminId;
	}

	public void setAdminId(int adminId) {
		this.AdminId = adminId;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		this.Author = author;
	}

	public String getIco() {
		return Ico;
	}

	public void setIco(String ico) {
		this.Ico = ico;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		this.PublishDate = publishDate;
	}

	public int getArticleCategoryId() {
		return ArticleCategoryId;
	}

	public void setArticleCategoryId(int articleCategoryId) {
		this.ArticleCategoryId = articleCategoryId;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public boolean isAdminFeature() {
		return isAdminFeature;
	}

	public void setAdminFeature(boolean adminFeature) {
		this.isAdminFeature = adminFeature;
	}

	public long getCreated_date() {
		return Created_date;
	}

	public void setCreated_date(long created_date) {
		this.Created_date = created_date;
	}

	public String getCreated_by() {
		return Created_by;
	}

	public void setCreated_by(String created_by) {
		this.Created_by = created_by;
	}

	public String getHistory_id() {
		return History_id;
	}

	public void setHistory_id(String history_id) {
		this.History_id = history_id;
	}
}
