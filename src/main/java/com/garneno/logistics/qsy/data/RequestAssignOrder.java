/*
 * Body for handing an order to a named courier: the header and session id go with courier name, id
 * and phone and the logistics code. It has setters only, so every field not set stays null.
 */
package com.garneno.logistics.qsy.data;

/**
 * 分配订单给配送员请求包体.
 */
public class RequestAssignOrder extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String courierName;
    private String courierId;
    private String logisticsCode;
    private String telNum;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }
}
