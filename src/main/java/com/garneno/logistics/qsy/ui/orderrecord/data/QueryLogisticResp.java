/*
 * Response payload for a logistics query, holding a response header, a last-page string and the
 * returned order list. getOrderRecord reads that list twice. The first pass collects each distinct
 * non-null pharmacy code in first-seen order. The second pass then gathers, for each code, the
 * matching orders into a PharmRecord, so groups and their orders follow the list's order.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.ArrayList;
import java.util.List;

public class QueryLogisticResp extends Base {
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
        // The list must be set before this call, because a for-each over a null list throws
        // NullPointerException; an empty list gives an empty result.
        for (LogisticsDTO order : getLogistList()) {
            // A given status is matched with a case-sensitive equals, so orders whose own status
            // is null fail it.
            if (status == null || status.equals(order.getCurrStatus())) {
                if (order.getPharmCD() != null) {
                    isHave = false;
                    // Linear scan of the codes seen so far; it keeps them in first-appearance
                    // order with no duplicates, at a cost that grows with orders times distinct
                    // codes.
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
        for (String code : pharmCodes) {
            PharmRecord pharmRecord = new PharmRecord();
            List<LogisticsDTO> pharmOrders = new ArrayList<>();
            for (LogisticsDTO order : getLogistList()) {
                if (status == null || status.equals(order.getCurrStatus())) {
                    if (order.getPharmCD() != null) {
                        if (order.getPharmCD().equals(code)) {
                            // The name is overwritten on each match, so the last matching order
                            // wins: orders A(p1), B(p2), C(p1) give [p1: A, C, named from C] then
                            // [p2: B].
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
     * Inner rather than static, so each record needs an enclosing response instance, which
     * getOrderRecord supplies implicitly.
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
