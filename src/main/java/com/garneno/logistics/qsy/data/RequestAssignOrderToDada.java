/*
 * Body for handing an order to an outside delivery service, naming only the order code and
 * pharmacy code besides the header and session id; fields left unset stay null.
 */
package com.garneno.logistics.qsy.data;

/**
 * 分配订单给第三方配送(达达, 百度, 蜂鸟, 美团, 第三方)请求包体.
 */
public class RequestAssignOrderToDada extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String orderCd;
    private String pharmacyCd;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOrderCd(String orderCd) {
        this.orderCd = orderCd;
    }

    public void setPharmacyCd(String pharmacyCd) {
        this.pharmacyCd = pharmacyCd;
    }
}
