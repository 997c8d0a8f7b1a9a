/*
 * Extends BookShelfMagazine with catalogue data: the dates, description, price, state,
 * subscription and VIP flags, and a featured-list id. All of these are public fields with plain
 * accessors. Its toString also reads ItemId, ItemYear, MagazineId, Title, the Mix fields, download
 * progress and other fields that are not declared here, so they must come from BookShelfMagazine
 * and be visible to this subclass.
 */
package com.nortetec.smagazine.engine.data;

/**
 * 云端杂志信息实体类
 * 
 * @ClassName: SingleMagazineInfo
 *
 */
public class SingleMagazineInfo extends BookShelfMagazine {
    public String CreateDate;

    public String ItemDescription;

    public String ModifyDate;

    /**
     * A float, so a decimal price is held only approximately.
     */
    public float Price;

    public int State;

    /**
     * IsSub and IsJoinVIP are int flags; this class assigns no meaning to their values.
     */
    public int IsSub;

    public int IsJoinVIP;

    /** 所属专题精选的id（special_recommend_detail表用） */
    public int FeaturedId;

    /**
     * The existing note ties this id to one table. The accessor neither checks nor defaults it, so
     * an item with no featured list keeps 0.
     */
    public int getFeaturedId() {
        return FeaturedId;
    }

    public void setFeaturedId(int featuredId) {
        this.FeaturedId = featuredId;
    }
    
    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.ItemDescription = itemDescription;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.ModifyDate = modifyDate;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    public int getIsSub() {
        return IsSub;
    }

    public void setIsSub(int isSub) {
        this.IsSub = isSub;
    }

    public int getIsJoinVIP() {
        return IsJoinVIP;
    }

    public void setIsJoinVIP(int isJoinVIP) {
        IsJoinVIP = isJoinVIP;
    }

    /**
     * Mixes this class's fields with inherited ones in a fixed order. FeaturedId, IsHasTrial-style
     * flags and other inherited fields not named here do not appear in the output.
     */
    @Override
    public String toString() {
        return "SingleMagazineInfo [CreateDate=" + CreateDate + ", ItemDescription=" + ItemDescription + ", ItemId="
                + ItemId + ", ItemYear=" + ItemYear + ", ModifyDate=" + ModifyDate + ", Price=" + Price + ", State="
                + State + ", IsSub=" + IsSub + ", MagazineId=" + MagazineId + ", Title=" + Title + ", ItemCover="
                + ItemCover + ", Mix=" + Mix + ", MixLength=" + MixLength + ", FileName=" + FileName
                + ", CurrentState=" + CurrentState + ", Version=" + Version + ", PublishDate=" + PublishDate
                + ", CurrentSize=" + CurrentSize + ", StartDownloadTime=" + StartDownloadTime + ", DownloadProgress="
                + DownloadProgress + ", BuyTime=" + BuyTime + ", IsJoinVIP=" + IsJoinVIP + ", ItemTypeName="
                + ItemTypeName + "]";
    }

}
