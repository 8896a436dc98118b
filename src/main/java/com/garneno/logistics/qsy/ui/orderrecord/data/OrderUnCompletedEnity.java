/*
 * Pairs a pharmacy name with its list of OrderEnity objects, one group per pharmacy. Both fields
 * stay null until set, and nothing here checks them.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

import java.util.List;

public class OrderUnCompletedEnity extends Base {

    private String pharmacyName;
    private List<OrderEnity> listOrders;

    public List<OrderEnity> getListOrders() {
        return listOrders;
    }

    public void setListOrders(List<OrderEnity> listOrders) {
        this.listOrders = listOrders;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

}
