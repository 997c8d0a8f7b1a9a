/*
 * Holds an account record in seven private fields behind plain accessors, with the same field
 * names and types as RequestCooponInfo in a different order.
 */
package com.nortetec.smagazine.engine.data;

public class UserVerifyInfo {
    private String UserId;
    private String UDID;
    private String Email;
    private String CreateDate;
    /**
     * An int rather than a boolean; this class defines no values for it.
     */
    private int IsVip;
    private String VipEndDate;
    /**
     * Stored without a range check, so 0 or a negative count is kept as given. Nothing here keeps
     * it in step with VipEndDate.
     */
    private int ValidDays;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String uDID) {
        this.UDID = uDID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        this.IsVip = isVip;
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
