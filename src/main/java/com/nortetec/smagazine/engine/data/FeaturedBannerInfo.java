/*
 * Plain mutable holder for one banner: the id of the feature it belongs to, its own id, an order
 * number and an Ico string. Each field has an unchecked getter and setter.
 */
package com.nortetec.smagazine.engine.data;

public class FeaturedBannerInfo {

    private int FeatureId;
    private int Id;
    private int OrderNum;
    private String Ico;

    public int getFeatureId() {
        return FeatureId;
    }

    public void setFeatureId(int featureId) {
        FeatureId = featureId;
    }

    public String getIco() {
        return Ico;
    }

    public void setIco(String ico) {
        Ico = ico;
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

    @Override
    public String toString() {
        // The printed label is LittlerBannersInfo, so log lines for this class carry that name.
        return "LittlerBannersInfo [FeatureId=" + FeatureId + ", Ico=" + Ico + ", Id=" + Id
                + ", OrderNum=" + OrderNum + "]";
    }

    
}
