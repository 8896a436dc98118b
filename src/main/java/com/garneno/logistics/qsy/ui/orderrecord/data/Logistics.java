/*
 * Flat record of one delivery order: codes, status, consignee details, amount and an exception
 * memo, all held as strings. Gson maps JSON keys by field name, so the capitalized fields expect
 * keys spelled with that same case, such as ConsigneeName and Addr.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

public class Logistics extends Base {
    public String orderCode;
    public String pharmCode;
    public String pharmName;
    public String currStatus;
    /**
     * The public fields can be read directly; the getters and setters copy them unchanged, with no
     * formatting or checks.
     */
    public String ConsigneeName;
    public String Addr;
    public String Amount;
    public String ConsigneePhone;
    public String ExpMemo;

    public String getExpMemo() {
        return ExpMemo;
    }

    public void setExpMemo(String expMemo) {
        ExpMemo = expMemo;
    }

    public String getConsigneePhone() {
        return ConsigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        ConsigneePhone = consigneePhone;
    }

    public String getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }

    public String getPharmCode() {
        return pharmCode;
    }

    public void setPharmCode(String pharmCode) {
        this.pharmCode = pharmCode;
    }

    public String getPharmName() {
        return pharmName;
    }

    public void setPharmName(String pharmName) {
        this.pharmName = pharmName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getConsigneeName() {
        return ConsigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        ConsigneeName = consigneeName;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
