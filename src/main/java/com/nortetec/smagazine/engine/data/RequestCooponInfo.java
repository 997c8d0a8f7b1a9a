/*
 * Holds an account record in seven private fields behind plain accessors. It has the same field
 * names and types as UserVerifyInfo, declared in a different order. The two classes are not
 * related by type, so moving data between them means copying each field.
 */
package com.nortetec.smagazine.engine.data;

public class RequestCooponInfo {
    private String CreateDate;
    private String Email;
    /**
     * An int rather than a boolean, with no values defined here.
     */
    private int IsVip;
    private String UDID;
    private String UserId;
    /**
     * An unparsed date string, kept apart from ValidDays; nothing here keeps the two consistent.
     */
    private String VipEndDate;
    /**
     * An int count, accepted without any range check, so 0 or a negative number is stored as
     * given.
     */
    private int ValidDays;

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        this.IsVip = isVip;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String uDID) {
        this.UDID = uDID;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getVipEndDate() {
        return VipEndDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.VipEndDate = vipEndDate;
    }

    public int getValidDays() {
        return ValidDays;
    }

    public void setValidDays(int validDays) {
        this.ValidDays = validDays;
    }

}
