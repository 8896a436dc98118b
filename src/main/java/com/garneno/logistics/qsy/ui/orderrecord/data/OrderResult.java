/*
 * Wraps the list of OrderEnity objects that getOrders returns inside an ObjectResult; the list
 * stays null until set.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

import java.util.List;

public class OrderResult extends Base {

    private List<OrderEnity> listOrders;

    public List<OrderEnity> getListOrders() {
        return listOrders;
    }

    public void setListOrders(List<OrderEnity> listOrders) {
        this.listOrders = listOrders;
    }

}
