package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

/**
 * 扫码拣货请求包体.
 */
public class ScanReq extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String orderCode;
    private String drugCode;
    private String barCode;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
