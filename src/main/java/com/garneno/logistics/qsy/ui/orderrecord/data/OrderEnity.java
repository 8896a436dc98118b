/*
 * Order holder whose status is an int taken from the ORDER_ constants, with every other value kept
 * as a string. Nothing in it validates, converts or formats what the setters receive, so callers
 * get back exactly the text they stored.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

public class OrderEnity extends Base {
    /**
     * Status codes 0 to 4 for orderStatus. An unset int field is 0, so a freshly built object
     * reads as ORDER_RECEIVE until a status is set.
     */
    public static final int ORDER_RECEIVE = 0;
    public static final int ORDER_PICK = 1;
    public static final int ORDER_DELIVERY = 2;
    public static final int ORDER_SIGN_IN = 3;
    public static final int ORDER_REJECT = 4;

    private String orderId;
    private String orderAddress;
    private String orderAddressee;
    private String orderPhone;
    private String orderMoney;
    private String orderDetention;
    /**
     * Holds one of the ORDER_ codes. setOrderStatus does not check the range, so values outside 0
     * to 4 are stored as given.
     */
    private int orderStatus;
    private String pharmacy;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderAddressee() {
        return orderAddressee;
    }

    public void setOrderAddressee(String orderAddressee) {
        this.orderAddressee = orderAddressee;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderDetention() {
        return orderDetention;
    }

    public void setOrderDetention(String orderDetention) {
        this.orderDetention = orderDetention;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }
}
