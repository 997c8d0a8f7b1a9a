/*
 * Serializable record that links a feature, a banner, an item and a magazine by id, with a type
 * and an order number. The fields are public, so they can be read or written directly as well as
 * through the getters and setters. Every field starts at zero.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

public class SpecialRecommendRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    public int featuredId;
    public int featuredBannerId;
    public int itemId;
    public int magazineId;
    public int type;
    /**
     * This field alone starts with a capital letter; getOrderNum and setOrderNum read and write
     * it.
     */
    public int OrderNum;


    public int getFeaturedId() {
        return featuredId;
    }

    public void setFeaturedId(int featuredId) {
        this.featuredId = featuredId;
    }

    public int getFeaturedBannerId() {
        return featuredBannerId;
    }

    public void setFeaturedBannerId(int featuredBannerId) {
        this.featuredBannerId = featuredBannerId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(int magazineId) {
        this.magazineId = magazineId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }


}
