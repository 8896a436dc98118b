package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

/**
 * 分配订单给京东/蜂鸟配送请求包体.
 */
public class AssignToJdReq extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String orderCode;
    private String currStatus;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }
}
