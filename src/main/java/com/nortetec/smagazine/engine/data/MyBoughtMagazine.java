/*
 * Holds one purchased magazine as thirty public mutable fields, each paired with a getter and
 * setter that only read or write it, so a direct field write and a setter call have the same
 * effect. There is no validation, defaulting or copying: ints and longs start at 0, Strings at
 * null, and the boolean at false until a caller sets them. The fields fall into three sets by
 * name: the main Mix with its MixLength, the Trial set with its length and path, and the Online
 * set with its path, length, finish flag and version. The toString method is the only code that
 * reads all of them together.
 */
package com.nortetec.smagazine.engine.data;

public class MyBoughtMagazine {
    public int MagazineId;
    public String Title;

    public String ItemCover;

    public String Mix;

    /**
     * Held as a long, unlike the int counters here, so values past Integer.MAX_VALUE fit; nothing
     * ties it to the contents of Mix.
     */
    public long MixLength;

    /**
     * Dates here are stored as raw text and are never parsed, so an empty or malformed value is
     * kept exactly as given.
     */
    public String ModifyDate;

    public String CreateDate;
    
    /**
     * 是否有试阅文件，大于0为有试阅
     */
    public int IsHasTrial;
    
    /**
     * 是否已下载解压,大于0为已下载解压
     */
    public int IsUnzip;
    
    public int Issue;
    
    public String Version;

    public String ItemDescription;
    
    /**    
     * 0 电子杂志  
     * 1	电子期刊  
     * 2	别邮报
     */
    public int ItemType;

    public int ItemYear;
    
    /**
     * A binary float, so a decimal price such as 0.1 is held only approximately, and sums of
     * prices can pick up rounding.
     */
    public float Price;
    
    public String PublishDate;
    
    /**
     * No values are defined for State in this class; any int is accepted.
     */
    public int State;

    public int ItemId;

    public String Trial;

    /**
     * Like MixLength, a long with no link to the Trial or TrialMixPath strings enforced here.
     */
    public long TrialMixLength;

    public String TrialMixPath;

    public String BuyTime;
    
    public String MagazineName;
    
    /**
     * The only boolean field. It shares its name with the getter isInBookShelf(), which Java
     * allows because fields and methods have separate namespaces.
     */
    public boolean isInBookShelf;
    public String ItemTypeName;
    
    public int PageCount;
    
    public String OnlineMixPath;
    
    public long OnlineMixLength;
    
    /**
     * An int flag, unlike the boolean isInBookShelf; this class gives no meaning to its values.
     */
    public int IsOnlineFinish;
    
    public String MixOnlineVersion;

	/**
	 * Each accessor below does one plain read or write of its field, with no null, range or format
	 * check.
	 */
	public int getMagazineId() {
        return MagazineId;
    }

    public void setMagazineId(int magazineId) {
        this.MagazineId = magazineId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getItemCover() {
        return ItemCover;
    }

    public void setItemCover(String itemCover) {
        this.ItemCover = itemCover;
    }

    public String getMix() {
        return Mix;
    }

    public void setMix(String mix) {
        this.Mix = mix;
    }

    public long getMixLength() {
        return MixLength;
    }

    public void setMixLength(long mixLength) {
        this.MixLength = mixLength;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.ModifyDate = modifyDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public int getIsHasTrial() {
        return IsHasTrial;
    }

    public void setIsHasTrial(int isHasTrial) {
        this.IsHasTrial = isHasTrial;
    }

    public int getIsUnzip() {
        return IsUnzip;
    }

    public void setIsUnzip(int isUnzip) {
        this.IsUnzip = isUnzip;
    }

    public int getIssue() {
        return Issue;
    }

    public void setIssue(int issue) {
        this.Issue = issue;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.ItemDescription = itemDescription;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }

    public int getItemYear() {
        return ItemYear;
    }

    public void setItemYear(int itemYear) {
        this.ItemYear = itemYear;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        this.PublishDate = publishDate;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        this.ItemId = itemId;
    }

    public String getTrial() {
        return Trial;
    }

    public void setTrial(String trial) {
        this.Trial = trial;
    }

    public long getTrialMixLength() {
        return TrialMixLength;
    }

    public void setTrialMixLength(long trialMixLength) {
        this.TrialMixLength = trialMixLength;
    }

    public String getTrialMixPath() {
        return TrialMixPath;
    }

    public void setTrialMixPath(String trialMixPath) {
        this.TrialMixPath = trialMixPath;
    }

    public String getBuyTime() {
        return BuyTime;
    }

    public void setBuyTime(String buyTime) {
        this.BuyTime = buyTime;
    }

    public String getMagazineName() {
        return MagazineName;
    }

    public void setMagazineName(String magazineName) {
        this.MagazineName = magazineName;
    }

    public boolean isInBookShelf() {
        return isInBookShelf;
    }

    /**
     * The setter drops the "is" prefix, so the property pair is isInBookShelf()/setInBookShelf().
     */
    public void setInBookShelf(boolean isInBookShelf) {
        this.isInBookShelf = isInBookShelf;
    }

    public String getItemTypeName() {
        return ItemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        ItemTypeName = itemTypeName;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public String getOnlineMixPath() {
        return OnlineMixPath;
    }

    public void setOnlineMixPath(String onlineMixPath) {
        OnlineMixPath = onlineMixPath;
    }

    public long getOnlineMixLength() {
        return OnlineMixLength;
    }

    public void setOnlineMixLength(long onlineMixLength) {
        OnlineMixLength = onlineMixLength;
    }

    public int getIsOnlineFinish() {
        return IsOnlineFinish;
    }

    public void setIsOnlineFinish(int isOnlineFinish) {
        IsOnlineFinish = isOnlineFinish;
    }

    public String getMixOnlineVersion() {
        return MixOnlineVersion;
    }

    public void setMixOnlineVersion(String mixOnlineVersion) {
        MixOnlineVersion = mixOnlineVersion;
    }

    /**
     * Builds one line listing all thirty fields in their declaration order. Null Strings appear as
     * "null", and floats use Float.toString, so a Price of 12.5f prints as "12.5".
     */
    @Override
    public String toString() {
        return "MyBoughtMagazine [MagazineId=" + MagazineId + ", Title=" + Title + ", ItemCover=" + ItemCover
                + ", Mix=" + Mix + ", MixLength=" + MixLength + ", ModifyDate=" + ModifyDate + ", CreateDate="
                + CreateDate + ", IsHasTrial=" + IsHasTrial + ", IsUnzip=" + IsUnzip + ", Issue=" + Issue
                + ", Version=" + Version + ", ItemDescription=" + ItemDescription + ", ItemType=" + ItemType
                + ", ItemYear=" + ItemYear + ", Price=" + Price + ", PublishDate=" + PublishDate + ", State=" + State
                + ", ItemId=" + ItemId + ", Trial=" + Trial + ", TrialMixLength=" + TrialMixLength + ", TrialMixPath="
                + TrialMixPath + ", BuyTime=" + BuyTime + ", MagazineName=" + MagazineName + ", isInBookShelf="
                + isInBookShelf + ", ItemTypeName=" + ItemTypeName + ", PageCount=" + PageCount + ", OnlineMixPath="
                + OnlineMixPath + ", OnlineMixLength=" + OnlineMixLength + ", IsOnlineFinish=" + IsOnlineFinish
                + ", MixOnlineVersion=" + MixOnlineVersion + "]";
    }


}
