/*
 * Holds one subscription entry for a magazine, with its ids, name, type, month count, limit count,
 * price and creation date, as public fields mirrored by getters and setters that store values
 * unchecked.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it and makes older serialized copies unreadable.
 */
public class MagazineSubcriptionInfo implements Serializable {
    public String CreateDate;
    /**
     * LimitCount and MonthCount accept any int, including zero or negatives, because the setters
     * do no range check.
     */
    public int LimitCount;
    public int MagazineId;
    public int MagazineSubId;
    public int MonthCount;
    /**
     * Price is a float, so a decimal amount such as 9.9 is held only approximately, and sums of
     * many prices can drift by a small fraction.
     */
    public float Price;
    public int SubModelId;
    public String SubName;
    public int SubcriptionType;

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getLimitCount() {
        return LimitCount;
    }

    public void setLimitCount(int limitCount) {
        LimitCount = limitCount;
    }

    public int getMagazineId() {
        return MagazineId;
    }

    public void setMagazineId(int magazineId) {
        MagazineId = magazineId;
    }

    public int getMagazineSubId() {
        return MagazineSubId;
    }

    public void setMagazineSubId(int magazineSubId) {
        MagazineSubId = magazineSubId;
    }

    public int getMonthCount() {
        return MonthCount;
    }

    public void setMonthCount(int monthCount) {
        MonthCount = monthCount;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getSubModelId() {
        return SubModelId;
    }

    public void setSubModelId(int subModelId) {
        SubModelId = subModelId;
    }

    public String getSubName() {
        return SubName;
    }

    public void setSubName(String subName) {
        SubName = subName;
    }

    public int getSubcriptionType() {
        return SubcriptionType;
    }

    public void setSubcriptionType(int subcriptionType) {
        SubcriptionType = subcriptionType;
    }

    /**
     * Prints all nine fields, showing null for unset strings.
     */
    @Override
    public String toString() {
        return "MagazineSubcriptionInfo [CreateDate=" + CreateDate
                + ", LimitCount=" + LimitCount + ", MagazineId=" + MagazineId
                + ", MagazineSubId=" + MagazineSubId + ", MonthCount="
                + MonthCount + ", Price=" + Price + ", SubModelId=" + SubModelId
                + ", SubName=" + SubName + ", SubcriptionType="
                + SubcriptionType + "]";
    }

}
