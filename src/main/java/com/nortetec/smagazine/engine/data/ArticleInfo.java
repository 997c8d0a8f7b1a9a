package com.nortetec.smagazine.engine.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 文章信息（服务器返回的JSON字段名即字段名）。
 */
public class ArticleInfo implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	public int AdminId;
	public int ArticleId;
	public int ArticleType;
	public String Author;
	public int ChannelId;
	public String Content;
	public String CreateDate;
	public String Ico;
	public int IsTop;
	public int ItemId;
	public int MagazineId;
	public float Price;
	public String ProductLink;
	public String PublishDate;
	public String Source;
	public int State;
	public String Summary;
	public String Title;
	public int ViewCount;
	public String ItemCover;
	public String ItemYear;
	public String ItemDescription;
	public String Issue;
	public String ItemTitle;

	public int getAdminId() {
		return AdminId;
	}

	public void setAdminId(int adminId) {
		this.AdminId = adminId;
	}

	public int getArticleId() {
		return ArticleId;
	}

	public void setArticleId(int articleId) {
		this.ArticleId = articleId;
	}

	public int getArticleType() {
		return ArticleType;
	}

	public void setArticleType(int articleType) {
		this.ArticleType = articleType;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		this.Author = author;
	}

	public int getChannelId() {
		return ChannelId;
	}

	public void setChannelId(int channelId) {
		this.ChannelId = channelId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

	public String getIco() {
		return Ico;
	}

	public void setIco(String ico) {
		this.Ico = ico;
	}

	public int getIsTop() {
		return IsTop;
	}

	public void setIsTop(int isTop) {
		this.IsTop = isTop;
	}

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		this.ItemId = itemId;
	}

	public int getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(int magazineId) {
		this.MagazineId = magazineId;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		this.Price = price;
	}

	public String getProductLink() {
		return ProductLink;
	}

	public void setProductLink(String productLink) {
		this.ProductLink = productLink;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		this.PublishDate = publishDate;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		this.Source = source;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		this.State = state;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		this.Summary = summary;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		this.ViewCount = viewCount;
	}

	public String getItemCover() {
		return ItemCover;
	}

	public void setItemCover(String itemCover) {
		this.ItemCover = itemCover;
	}

	public String getItemYear() {
		return ItemYear;
	}

	public void setItemYear(String itemYear) {
		this.ItemYear = itemYear;
	}

	public String getItemDescription() {
		return ItemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.ItemDescription = itemDescription;
	}

	public String getIssue() {
		return Issue;
	}

	public void setIssue(String issue) {
		this.Issue = issue;
	}

	public String getItemTitle() {
		return ItemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.ItemTitle = itemTitle;
	}

	public ArticleInfo() {
	}

	private ArticleInfo(Parcel in) {
		AdminId = in.readInt();
		ArticleId = in.readInt();
		ArticleType = in.readInt();
		Author = in.readString();
		ChannelId = in.readInt();
		Content = in.readString();
		CreateDate = in.readString();
		Ico = in.readString();
		IsTop = in.readInt();
		ItemId = in.readInt();
		MagazineId = in.readInt();
		Price = in.readFloat();
		ProductLink = in.readString();
		PublishDate = in.readString();
		Source = in.readString();
		State = in.readInt();
		Summary = in.readString();
		Title = in.readString();
		ViewCount = in.readInt();
		ItemCover = in.readString();
		ItemYear = in.readString();
		ItemDescription = in.readString();
		Issue = in.readString();
		ItemTitle = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(AdminId);
		dest.writeInt(ArticleId);
		dest.writeInt(ArticleType);
		dest.writeString(Author);
		dest.writeInt(ChannelId);
		dest.writeString(Content);
		dest.writeString(CreateDate);
		dest.writeString(Ico);
		dest.writeInt(IsTop);
		dest.writeInt(ItemId);
		dest.writeInt(MagazineId);
		dest.writeFloat(Price);
		dest.writeString(ProductLink);
		dest.writeString(PublishDate);
		dest.writeString(Source);
		dest.writeInt(State);
		dest.writeString(Summary);
		dest.writeString(Title);
		dest.writeInt(ViewCount);
		dest.writeString(ItemCover);
		dest.writeString(ItemYear);
		dest.writeString(ItemDescription);
		dest.writeString(Issue);
		dest.writeString(ItemTitle);
	}

	public static final Parcelable.Creator<ArticleInfo> CREATOR = new Parcelable.Creator<ArticleInfo>() {
		@Override
		public ArticleInfo createFromParcel(Parcel in) {
			return new ArticleInfo(in);
		}

		@Override
		public ArticleInfo[] newArray(int size) {
			return new ArticleInfo[size];
		}
	};
}
