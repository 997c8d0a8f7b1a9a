/*
 * Serializable holder for one special topic. It holds creation date and description text, an id,
 * an order number and a type, plus lists of featured items and small banners, one middle banner
 * and one SingleMagazineInfo. The list getters return the stored ArrayList typed as List, and they
 * return null until the matching setter has run.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题信息类
 */
public class SpecialItemInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized forms of this
     * class unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String CreateDate;
    private String Desc;
    private int Id;
    private int OrderNum;
    private int Type;

    public FeaturedBannerInfo getMiddleBanner() {
        return MiddleBanner;
    }

    public void setMiddleBanner(FeaturedBannerInfo middleBanner) {
        MiddleBanner = middleBanner;
    }

    private ArrayList<FeaturedItemsInfo> FeaturedItems;
    private ArrayList<FeaturedBannerInfo> LittlerBanners;
    private FeaturedBannerInfo MiddleBanner;
    private SingleMagazineInfo MagazineItem;

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public List<FeaturedItemsInfo> getFeaturedItemsInfo() {
        return FeaturedItems;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getFeaturedItemsInfo.
     */
    public void setFeaturedItemsInfo(ArrayList<FeaturedItemsInfo> featuredItemsInfo) {
        this.FeaturedItems = featuredItemsInfo;
    }

    public List<FeaturedBannerInfo> getLittlerBanners() {
        return LittlerBanners;
    }

    /**
     * Like the featured items, the banner list is kept by reference, not copied.
     */
    public void setLittlerBanners(ArrayList<FeaturedBannerInfo> littlerBanners) {
        this.LittlerBanners = littlerBanners;
    }


    public SingleMagazineInfo getMagazineItem() {
        return MagazineItem;
    }

    public void setMagazineItem(SingleMagazineInfo magazineItem) {
        this.MagazineItem = magazineItem;
    }


    @Override
    public String toString() {
        // Nested lists and objects print through their own toString, so item and banner details
        // appear inline; null fields print as null.
        return "SpecialItemInfo [CreateDate=" + CreateDate + ", Desc=" + Desc + ", Id=" + Id
                + ", OrderNum=" + OrderNum + ", Type=" + Type + ", featuredItemsInfo="
                + FeaturedItems + ", middleBannerInfo=" + MiddleBanner
                + ", littlerBanners=" + LittlerBanners + ", magazineItem=" + MagazineItem + "]";
    }

}
