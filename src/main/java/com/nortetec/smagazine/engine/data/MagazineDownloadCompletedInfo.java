/*
 * Serializable record of one completed magazine download, tying item and magazine ids to the user,
 * device id, app version, trial flag, order id and total price. Its fields are public and mirrored
 * by pass-through accessors.
 */
package com.nortetec.smagazine.engine.data;

import java.io.Serializable;

public class MagazineDownloadCompletedInfo implements Serializable {
    
    /**
     * Fixed at 1L, so the stream identifier stays the same across recompiles and compatible field
     * additions. Changing a field's type still breaks reading older serialized copies.
     */
    private static final long serialVersionUID = 1L;
    public int Type;
    public int ItemId;
    public int MagazineId;
    public String UserId;
    public String UDID;
    public String AppVersion;
    /**
     * The field and its getter share the name isTrial, while the setter is setTrial, following the
     * usual bean naming for a boolean.
     */
    public boolean isTrial;
    public int OrderId;
    public float TotalPrice;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getMagazineId() {
        return MagazineId;
    }

    public void setMagazineId(int magazineId) {
        MagazineId = magazineId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String uDID) {
        UDID = uDID;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public void setTrial(boolean isTrial) {
        this.isTrial = isTrial;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public float getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        TotalPrice = totalPrice;
    }

    /**
     * Leaves out Type, so two objects that differ only in Type print the same.
     */
    @Override
    public String toString() {
        return "MagazineDownloadCompletedInfo [ItemId=" + ItemId
                + ", MagazineId=" + MagazineId + ", UserId=" + UserId
                + ", UDID=" + UDID + ", AppVersion=" + AppVersion
                + ", isTrial=" + isTrial + ", OrderId=" + OrderId
                + ", TotalPrice=" + TotalPrice + "]";
    }

}
