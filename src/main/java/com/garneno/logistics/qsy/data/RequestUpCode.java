/*
 * Body for uploading a promotion code: it names the logistics record and the order by code,
 * carries the code itself in promCd, and adds the header and session id.
 */
package com.garneno.logistics.qsy.data;

/**
 * 上传推广码请求包体.
 */
public class RequestUpCode extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String logisticsCode;
    private String orderCode;
    private String promCd;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPromCd(String promCd) {
        this.promCd = promCd;
    }
}
