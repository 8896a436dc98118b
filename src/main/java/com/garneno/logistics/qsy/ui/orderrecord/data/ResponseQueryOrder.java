/*
 * Holds an order-query reply: a ResponseHeader, a session id and a list of Logistics orders.
 * getTestResponseQueryOrder fills one with random sample orders, keeping only those that match one
 * status. getOrderRecord regroups the list into PharmRecord objects, one per distinct pharmacy
 * code, in the order the codes first appear.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ResponseQueryOrder extends Base {

    private ResponseHeader responseHeader;
    private String sessionId;
    private List<Logistics> LogisticsList;

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<Logistics> getLogisticsList() {
        return LogisticsList;
    }

    public void setLogisticsList(List<Logistics> logisticsList) {
        LogisticsList = logisticsList;
    }

    /**
     * Makes 40 random orders and keeps only those whose status equals the argument, so the list
     * holds 0 to 40 entries. The argument must not be null, since equals is called on it.
     */
    public static ResponseQueryOrder getTestResponseQueryOrder(String status) {
        ResponseQueryOrder responseQueryOrder = new ResponseQueryOrder();
        List<Logistics> orders = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            Logistics order = new Logistics();
            // Picks among the first five entries of LogisticsDTO.STATUS, so that array needs at
            // least five entries.
            order.setCurrStatus(LogisticsDTO.STATUS[new Random().nextInt(5)]);
            // Pharmacy codes are "0", "1" or "2", so getOrderRecord yields at most three groups
            // from this data.
            order.setPharmCode(new Random().nextInt(3) + "");
            order.setPharmName("测试门店" + order.getPharmCode());
            order.setOrderCode(new Random().nextInt(1000) + "");
            order.setAddr("收件地址");
            order.setAmount("321.1234");
            order.setConsigneeName("收件人姓名");
            order.setConsigneePhone("12300000000");
            // nextInt(7) % 6 is 0 for the draws 0 and 6, so about 2 in 7 orders with status "3"
            // get an exception memo.
            if(new Random().nextInt(7)%6==0 && "3".equals(order.getCurrStatus())){
                order.setExpMemo("滞留原因");
            }
            if (status.equals(order.getCurrStatus())) {
                orders.add(order);
            }
        }
        responseQueryOrder.setLogisticsList(orders);
        return responseQueryOrder;
    }

    /**
     * The first pass collects distinct pharmacy codes in first-seen order; the second pass
     * gathers, for each code, the orders that carry it. For example, codes 2, 0, 2, 1 give groups
     * 2 (the first and third orders), then 0, then 1. The list and every pharm code must be
     * non-null, because the loops call equals on each code.
     */
    public List<PharmRecord> getOrderRecord() {
        List<PharmRecord> pharmRecords = new ArrayList<>();
        ArrayList<String> pharmCodes = new ArrayList<>();
        for (Logistics order : getLogisticsList()) {
            boolean isHave = false;
            for (String code : pharmCodes) {
                if (order.getPharmCode().equals(code)) {
                    isHave = true;
                }
            }
            if (!isHave) {
                pharmCodes.add(order.getPharmCode());
            }
        }

        for (String code : pharmCodes) {
            PharmRecord pharmRecord = new PharmRecord();
            List<Logistics> pharmOrders = new ArrayList<>();
            for (Logistics order : getLogisticsList()) {
                if (order.getPharmCode().equals(code)) {
                    // Each matching order overwrites the name, so the group keeps the last match's
                    // name.
                    pharmRecord.setPharmName(order.getPharmName());
                    pharmOrders.add(order);
                }
            }
            pharmRecord.setPharmOrders(pharmOrders);
            pharmRecords.add(pharmRecord);
        }
        return pharmRecords;
    }

    /**
     * An inner, non-static class, so each instance is tied to a ResponseQueryOrder; getOrderRecord
     * creates them through this.
     */
    public class PharmRecord {
        private String pharmName;
        private List<Logistics> pharmOrders;

        public String getPharmName() {
            return pharmName;
        }

        public void setPharmName(String pharmName) {
            this.pharmName = pharmName;
        }

        public List<Logistics> getPharmOrders() {
            return pharmOrders;
        }

        public void setPharmOrders(List<Logistics> pharmOrders) {
            this.pharmOrders = pharmOrders;
        }
    }
}
