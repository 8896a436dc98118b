/*
 * Charge breakdown of one order: pay type, order, logistics and sale charges and a total amount,
 * each kept as the server's string. The fields are public and the getters return them unchanged.
 * Unlike LogisticsDTO.getAmount, getAmount here applies no formatting, so "12.5" comes back as
 * "12.5".
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

public class OrderChargeDTO extends Base {
    public String orderCode;
    public String payType;
    public String orderCharge;
    public String logisticsCharge;
    public String amount;
    public String saleCharge;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderCharge() {
        return orderCharge;
    }

    public void setOrderCharge(String orderCharge) {
        this.orderCharge = orderCharge;
    }

    public String getLogisticsCharge() {
        return logisticsCharge;
    }

    public void setLogisticsCharge(String logisticsCharge) {
        this.logisticsCharge = logisticsCharge;
    }

    public String getSaleCharge() {
        return saleCharge;
    }

    public void setSaleCharge(String saleCharge) {
        this.saleCharge = saleCharge;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
