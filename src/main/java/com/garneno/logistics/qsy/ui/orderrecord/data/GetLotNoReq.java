/*
 * Request body asking for the lot numbers of one drug in one order. DataHandler serializes it with
 * Gson, so each field name becomes a JSON key. The header goes out under reqHeader, not under the
 * requestHeader key that PostEnity uses.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

public class GetLotNoReq extends Base {
    private RequestHeader reqHeader;

    private String orderCode;
    private String drugCode;
    private String sessionId;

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
}
