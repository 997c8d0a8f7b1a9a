/*
 * Holds one VIP price option: its day count, id, modify date, original and current prices, and a
 * remark. These are public fields with plain accessors, and nothing checks that Price is below
 * OriginalPrice.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

/**
 * Because the class is Serializable and none of its fields is transient, Java serialization writes
 * all six fields.
 */
public class VipPrice implements Serializable {
    /**
     * Vip信息
     */

    // 有效天数
    public int Days;

    // Id
    public long Id;

    // 更新时间
    public String ModifyDate;

    // 原始价格
    public float OriginalPrice;

    // 现价
    public float Price;

    // 备注
    public String Remark;

    /**
     * Days is an int with no range check, so 0 or a negative value is stored unchanged.
     */
    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    public float getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        OriginalPrice = originalPrice;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
