/*
 * Holds one delivery order: its code, name, type and other text identifiers, the consignee as a
 * Logistics, the charge as an OrderChargeDTO, and creation details. The map adapter reads the
 * order code, the consignee's name and address and the charge amount from it, and checks consignee
 * and charge for null first. equals and hashCode cover all ten fields. For consignee and
 * orderCharge they defer to those types' own equals and hashCode, so two orders count as equal
 * only as far as those types define it.
 */
package com.garneno.logistics.qsy.data;

import com.garneno.logistics.qsy.ui.orderrecord.data.Logistics;
import com.garneno.logistics.qsy.ui.orderrecord.data.OrderChargeDTO;

public class Order extends Base {
    /**
     * Fields have package access, so other classes in this package can read and write them without
     * the accessors.
     */
    String ordercode;
    String orderName;
    String orderType;
    String pharmId;
    String orderBarCd;
    Logistics consignee;
    OrderChargeDTO orderCharge;
    /**
     * These three names start with a capital letter, so their setters assign without "this": the
     * lowercase parameter names do not shadow them.
     */
    String Desc;
    String Creator;
    String CreateTime;

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPharmId() {
        return pharmId;
    }

    public void setPharmId(String pharmId) {
        this.pharmId = pharmId;
    }

    public String getOrderBarCd() {
        return orderBarCd;
    }

    public void setOrderBarCd(String orderBarCd) {
        this.orderBarCd = orderBarCd;
    }

    public Logistics getConsignee() {
        return consignee;
    }

    public void setConsignee(Logistics consignee) {
        this.consignee = consignee;
    }

    public OrderChargeDTO getOrderCharge() {
        return orderCharge;
    }

    public void setOrderCharge(OrderChargeDTO orderCharge) {
        this.orderCharge = orderCharge;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        // Two nulls count as equal, while a null against a value does not.
        if (ordercode != null ? !ordercode.equals(order.ordercode) : order.ordercode != null)
            return false;
        if (orderName != null ? !orderName.equals(order.orderName) : order.orderName != null)
            return false;
        if (orderType != null ? !orderType.equals(order.orderType) : order.orderType != null)
            return false;
        if (pharmId != null ? !pharmId.equals(order.pharmId) : order.pharmId != null)
            return false;
        if (orderBarCd != null ? !orderBarCd.equals(order.orderBarCd) : order.orderBarCd != null)
            return false;
        // Delegates to Logistics.equals, so whatever that type counts as equal decides this field.
        if (consignee != null ? !consignee.equals(order.consignee) : order.consignee != null)
            return false;
        if (orderCharge != null ? !orderCharge.equals(order.orderCharge) : order.orderCharge != null)
            return false;
        if (Desc != null ? !Desc.equals(order.Desc) : order.Desc != null) return false;
        if (Creator != null ? !Creator.equals(order.Creator) : order.Creator != null)
            return false;
        return !(CreateTime != null ? !CreateTime.equals(order.CreateTime) : order.CreateTime != null);

    }

    @Override
    public int hashCode() {
        // Starts from the hash of ordercode, or 0 when it is null, and multiplies by 31 before
        // adding each later field. The fields must stay in step with equals so that equal orders
        // keep equal hashes.
        int result = ordercode != null ? ordercode.hashCode() : 0;
        result = 31 * result + (orderName != null ? orderName.hashCode() : 0);
        result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
        result = 31 * result + (pharmId != null ? pharmId.hashCode() : 0);
        result = 31 * result + (orderBarCd != null ? orderBarCd.hashCode() : 0);
        // Uses the consignee's and the charge's own hashCode, which must agree with their equals
        // for this hash to agree with Order.equals.
        result = 31 * result + (consignee != null ? consignee.hashCode() : 0);
        result = 31 * result + (orderCharge != null ? orderCharge.hashCode() : 0);
        result = 31 * result + (Desc != null ? Desc.hashCode() : 0);
        result = 31 * result + (Creator != null ? Creator.hashCode() : 0);
        result = 31 * result + (CreateTime != null ? CreateTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Nested consignee and orderCharge print through their own toString without quotes; string
        // fields are quoted, so a null string prints as 'null'.
        return "Order{" +
                "ordercode='" + ordercode + '\'' +
                ", orderName='" + orderName + '\'' +
                ", orderType='" + orderType + '\'' +
                ", pharmId='" + pharmId + '\'' +
                ", orderBarCd='" + orderBarCd + '\'' +
                ", consignee=" + consignee +
                ", orderCharge=" + orderCharge +
                ", Desc='" + Desc + '\'' +
                ", Creator='" + Creator + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                '}';
    }
}
