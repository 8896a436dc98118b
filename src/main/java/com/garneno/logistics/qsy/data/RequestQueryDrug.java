/*
 * Holds a request to query the drugs of an order: a request header, a session id and the order
 * code. Equality and hashing cover all three, and the header is compared through RequestHeader's
 * own equals.
 */
package com.garneno.logistics.qsy.data;

public class RequestQueryDrug extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String orderCode;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestQueryDrug that = (RequestQueryDrug) o;

        // Each field matches when both sides are null or when equals holds; a null on one side
        // only is a mismatch.
        if (reqHeader != null ? !reqHeader.equals(that.reqHeader) : that.reqHeader != null)
            return false;
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
            return false;
        return !(orderCode != null ? !orderCode.equals(that.orderCode) : that.orderCode != null);
    }

    @Override
    public int hashCode() {
        // With every field null the hash is 0. With only orderCode set it equals
        // orderCode.hashCode(), because the earlier zeros stay zero after multiplying by 31.
        int result = reqHeader != null ? reqHeader.hashCode() : 0;
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (orderCode != null ? orderCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RequestQueryDrug{" +
                "reqHeader=" + reqHeader +
                ", sessionId='" + sessionId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                '}';
    }
}
