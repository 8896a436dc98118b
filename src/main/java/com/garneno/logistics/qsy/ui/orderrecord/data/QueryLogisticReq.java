/*
 * Request payload for a logistics query. It carries a request header and a session id, plus
 * filters for pharmacy, order, logistics code and current status, and two paging values. Each
 * field sits behind a plain getter and setter, with no validation, defaults or derived state.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

/**
 * 物流实体类
 */
public class QueryLogisticReq extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String pharmCode;
    private String orderCode;
    private String logisticsCode;
    private String currStatus;
    /**
     * Page number and page count are stored as strings, so parsing them or checking their range is
     * left to the code that fills or reads the request; unset fields stay null.
     */
    private String pageNum;
    private String pageCnt;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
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
