/*
 * Body asking for courier status: besides header and session id it names the pharmacy and the
 * order by their codes, set through setters only.
 */
package com.garneno.logistics.qsy.data;

/**
 * 查询药店配送员状态请求包体.
 */
public class RequestQueryCourier extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String pharmCd;
    private String ordCd;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPharmCd(String pharmCd) {
        this.pharmCd = pharmCd;
    }

    public void setOrdCd(String ordCd) {
        this.ordCd = ordCd;
    }
}
