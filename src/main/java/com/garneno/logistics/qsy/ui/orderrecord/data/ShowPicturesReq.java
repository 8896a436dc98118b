/*
 * Request payload naming an order code and a drug code, with a request header and session id,
 * behind plain getters and setters.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

public class ShowPicturesReq extends Base {

    private RequestHeader reqHeader;
    private String sessionId;
    private String orderCode;
    /**
     * Both codes are free-form strings; nothing here checks that either is set.
     */
    private String drugCode;

    public RequestHeader getReqHeader() {
        return reqHeader;
    }

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
