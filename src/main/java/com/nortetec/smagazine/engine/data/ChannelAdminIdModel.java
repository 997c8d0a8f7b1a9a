/*
 * Plain holder for an admin id with author, icon and publish-date strings, exposed both as public
 * fields and through matching getters and setters that do no checking.
 */
package com.nortetec.smagazine.engine.data;

public class ChannelAdminIdModel {
	public int AdminId;
	public String Author;
	public String Ico;
	public String PublishDate;
	public int getAdminId() {
		return AdminId;
	}
	public void setAdminId(int adminId) {
		AdminId = adminId;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getIco() {
		return Ico;
	}
	public void setIco(String ico) {
		Ico = ico;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	
	
}
