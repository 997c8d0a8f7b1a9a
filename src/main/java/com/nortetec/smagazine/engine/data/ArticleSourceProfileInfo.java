package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

/**
 * 文章源（作者）简介，IsSub为是否已订阅。
 */
public class ArticleSourceProfileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int AdminId;
	public String Author;
	public String Description;
	public String Ico;
	public int IsSub;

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

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getIco() {
		return Ico;
	}

	public void setIco(String ico) {
		this.Ico = ico;
	}

	public int getIsSub() {
		return IsSub;
	}

	public void setIsSub(int isSub) {
		this.IsSub = isSub;
	}
}
