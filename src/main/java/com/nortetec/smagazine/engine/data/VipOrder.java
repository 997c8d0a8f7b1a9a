/*
 * Holds a VIP order's id, title and total as public fields with plain accessors. The total is a
 * float, so it is held only approximately.
 */
package com.nortetec.smagazine.engine.data;

public class VipOrder {
    public long OrderId;
    public String OrderTitle;
    public float TotalPrice;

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

    public float getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.TotalPrice = totalPrice;
    }
}
