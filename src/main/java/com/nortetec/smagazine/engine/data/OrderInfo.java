/*
 * Holds an order id, its total and a subscribed flag in private fields. The total can be set
 * either as a float or from text.
 */
package com.nortetec.smagazine.engine.data;

public class OrderInfo {
    /**
     * 期刊的订单信息
     * */
    private String OrderId;
    private float TotalPrice;
    private boolean IsUserSubed;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public float getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        TotalPrice = totalPrice;
    }

    /**
     * 字符串转换函数
     * */
    public void setTotalPrice(String totalPrice) {
        // Float.parseFloat trims surrounding whitespace, so " 12.5 " gives 12.5f. Text that is not
        // a number throws NumberFormatException, a null argument throws NullPointerException, and
        // in both cases TotalPrice keeps its old value.
        TotalPrice = Float.parseFloat(totalPrice);
    }

    public boolean isIsUserSubed() {
        return IsUserSubed;
    }

    public void setIsUserSubed(boolean isUserSubed) {
        IsUserSubed = isUserSubed;
    }
}
