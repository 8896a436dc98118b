/*
 * Request holder for an order query: a RequestHeader, session id, pharmacy code, status, paging
 * values and an order code, each with a getter and setter. Every value except the header is a
 * String, nothing is validated, and unset fields stay null.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

public class RequsetQueryOrder extends Base {

    private RequestHeader requestHeader;
    private String sessionId;
    /**
     * phamaCode is spelled as shown, and its accessors use the same spelling.
     */
    private String phamaCode;
    private String currStatus;
    /**
     * Page number and page count are text, so callers convert numbers before setting them.
     */
    private String pageNum;
    private String pageCnt;
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public RequestHeader getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPhamaCode() {
        return phamaCode;
    }

    public void setPhamaCode(String phamaCode) {
        this.phamaCode = phamaCode;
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
