/*
 * Request payload for updating lot numbers of one drug within an order. It holds a header, session
 * id, order code, drug code and a list of LotNo entries, each pairing a lot string with an int
 * amount.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

import java.util.List;

public class UpdateLotNoReq extends Base {

    private RequestHeader reqHeader;
    private String sessionId;
    private String orderCode;
    private String drugCode;
    private List<LotNo> lotList;

    public RequestHeader getReqHeader() {
        return reqHeader;
    }

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The accessors are named getLotNo and setLotNo even though the field is lotList; they pass
     * the list reference through without copying it.
     */
    public List<LotNo> getLotNo() {
        return lotList;
    }

    public void setLotNo(List<LotNo> lotList) {
        this.lotList = lotList;
    }

    /**
     * Static nested, so entries are built without an enclosing request; amount is a primitive int
     * and stays 0 if never set.
     */
    public static class LotNo {
        private String lot;
        private int amount;

        public String getLot() {
            return lot;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
