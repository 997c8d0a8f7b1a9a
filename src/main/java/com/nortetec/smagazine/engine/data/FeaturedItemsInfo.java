/*
 * Plain mutable holder for one featured item. It holds ids for the feature, the item and the
 * magazine, an issue number, and text for cover, description, year, magazine name and title.
 * Setters store values without checks and getters return them as set, so the string fields stay
 * null until set.
 */
package com.nortetec.smagazine.engine.data;

public class FeaturedItemsInfo {

    private int FeaturedId;
    private int Issue;
    private String ItemCover;
    private String ItemDescription;
    private int ItemId;
    /**
     * The year is kept as text, so no number parsing happens here.
     */
    private String ItemYear;
    private int MagazineId;
    private String MagazineName;
    private String Title;

    public int getFeaturedId() {
        return FeaturedId;
    }

    public void setFeaturedId(int featuredId) {
        FeaturedId = featuredId;
    }

    public int getIssue() {
        return Issue;
    }

    public void setIssue(int issue) {
        Issue = issue;
    }

    public String getItemCover() {
        return ItemCover;
    }

    public void setItemCover(String itemCover) {
        ItemCover = itemCover;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public String getItemYear() {
        return ItemYear;
    }

    public void setItemYear(String itemYear) {
        ItemYear = itemYear;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    @Override
    public String toString() {
        // FeaturedId is not part of the string, so two items that differ only by feature print the
        // same.
        return "FeaturedItemsInfo [Issue=" + Issue + ", ItemCover=" + ItemCover
                + ", ItemDescription=" + ItemDescription + ", ItemId=" + ItemId + ", ItemYear="
                + ItemYear + ", MagazineId=" + MagazineId + ", MagazineName=" + MagazineName
                + ", Title=" + Title + "]";
    }


  


}
