/*
 * Holds one order as public fields with plain getter and setter pairs that neither check nor
 * convert values. The ids, the type and the state are longs, while UserId is a String and both
 * dates are unparsed text.
 */
package com.nortetec.smagazine.engine.data;

public class MyOrder {
    public String CreateDate;
    public long OrderId;

    public String OrderTitle;

    /**
     * No order-type or state codes are defined here, so OrderType and State accept any long.
     */
    public long OrderType;

    public String PayDate;

    public long State;

    /**
     * A float, so a total such as 0.1 is held only approximately.
     */
    public float TotalPrice;

    public String UserId;

    /**
     * A numeric companion to the String UserId; nothing here links the two.
     */
    public long UserSubId;

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public long getOrderId() {
        return OrderId;
    }

    public void setOrderId(long orderId) {
        this.OrderId = orderId;
    }

    public String getOrderTitle() {
        return OrderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.OrderTitle = orderTitle;
    }

    public long getOrderType() {
        return OrderType;
    }

    public void setOrderType(long orderType) {
        this.OrderType = orderType;
    }

    public String getPayDate() {
        return PayDate;
    }

    public void setPayDate(String payDate) {
        this.PayDate = payDate;
    }

    public long getState() {
        return State;
    }

    public void setState(long state) {
        this.State = state;
    }

    public float getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.TotalPrice = totalPrice;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public long getUserSubId() {
        return UserSubId;
    }

    public void setUserSubId(long userSubId) {
        this.UserSubId = userSubId;
    }

    /**
     * Prints all nine fields in declaration order on one line, with null Strings shown as "null".
     */
    @Override
    public String toString() {
        return "MyOrder [CreateDate=" + CreateDate + ", OrderId=" + OrderId + ", OrderTitle=" + OrderTitle
                + ", OrderType=" + OrderType + ", PayDate=" + PayDate + ", State=" + State + ", TotalPrice="
                + TotalPrice + ", UserId=" + UserId + ", UserSubId=" + UserSubId + "]";
    }
}
