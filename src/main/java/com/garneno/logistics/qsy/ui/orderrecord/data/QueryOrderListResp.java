/*
 * Response payload for an order-list query, with a response header, a last-page string and the
 * order list. getOrderRecord turns that list into per-pharmacy groups in two passes. The first
 * pass records distinct non-null pharmacy codes in the order they first appear. The second pass
 * builds one PharmRecord per code from the orders that share it.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderListResp extends Base {
    private ResponseHeader respHeader;
    private String lastPage;
    private List<LogisticsDTO> logistList;

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }

    public List<LogisticsDTO> getLogistList() {
        return logistList;
    }

    public void setLogistList(List<LogisticsDTO> logistList) {
        this.logistList = logistList;
    }

    /**
     * Groups the orders by pharmacy code; a null status keeps orders of every status.
     */
    public List<PharmRecord> getOrderRecord(String status) {
        List<PharmRecord> pharmRecords = new ArrayList<>();
        ArrayList<String> pharmCodes = new ArrayList<>();
        boolean isHave;
        // Throws NullPointerException if the order list was never set; an empty list yields an
        // empty result list.
        for (LogisticsDTO order : getLogistList()) {
            if (status == null || status.equals(order.getCurrStatus())) {
                // Orders without a pharmacy code are skipped here and in the second pass, so they
                // never appear in any group.
                if (order.getPharmCD() != null) {
                    isHave = false;
                    for (String code : pharmCodes) {
                        if (order.getPharmCD().equals(code)) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        pharmCodes.add(order.getPharmCD());
                    }
                }
            }
        }
        // For each code the whole list is scanned again with the same status filter, so a group
        // holds every filtered order with that code, in list order.
        for (String code : pharmCodes) {
            PharmRecord pharmRecord = new PharmRecord();
            List<LogisticsDTO> pharmOrders = new ArrayList<>();
            for (LogisticsDTO order : getLogistList()) {
                if (status == null || status.equals(order.getCurrStatus())) {
                    if (order.getPharmCD() != null) {
                        if (order.getPharmCD().equals(code)) {
                            // The last matching order sets the name: orders X(code q, name N1) and
                            // Y(code q, name N2) give one group for q listing X then Y, named N2.
                            pharmRecord.setPharmName(order.getPharmName());
                            pharmOrders.add(order);
                        }
                    }
                }
            }
            pharmRecord.setPharmOrders(pharmOrders);
            pharmRecords.add(pharmRecord);
        }
        return pharmRecords;
    }

    /**
     * Inner, not static, so each record is created through an enclosing response instance, as
     * getOrderRecord does.
     */
    public class PharmRecord {
        private String pharmName;
        private List<LogisticsDTO> pharmOrders;

        public String getPharmName() {
            return pharmName;
        }

        public void setPharmName(String pharmName) {
            this.pharmName = pharmName;
        }

        public List<LogisticsDTO> getPharmOrders() {
            return pharmOrders;
        }

        public void setPharmOrders(List<LogisticsDTO> pharmOrders) {
            this.pharmOrders = pharmOrders;
        }
    }
}
