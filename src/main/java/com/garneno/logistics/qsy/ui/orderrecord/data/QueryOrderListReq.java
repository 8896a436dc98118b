/*
 * Request payload for an order-list query, with a request header, session id, pharmacy code,
 * current status and paging values behind plain getters and setters that neither check nor default
 * anything.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

/**
 * 订单列表
 */
public class QueryOrderListReq extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String currStatus;
    /**
     * Paging values are strings, not numbers; any conversion or range check happens outside this
     * class.
     */
    private String pageNum;
    private String pageCnt;
    private String pharmCode;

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

    public String getPharmCode() {
        return pharmCode;
    }

    public void setPharmCode(String pharmCode) {
        this.pharmCode = pharmCode;
    }

    public String getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageCnt() {
        return pageCnt;
    }

    public void setPageCnt(String pageCnt) {
        this.pageCnt = pageCnt;
    }
}
