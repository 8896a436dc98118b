/*
 * Request payload for a logistics update, carrying a header and string fields for session, order
 * and logistics codes, status, exception type and memo, promotion code, distance and delay time.
 * Besides getters and setters, it overrides equals, hashCode and toString over the same field set.
 * As a result, requests with matching values compare equal, hash alike and print readably.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

public class UpdateLogisticslReq extends Base {

    private RequestHeader reqHeader;
    private String sessionId;
    private String ordercode;
    private String logsiticCode;
    private String status;
    private String expType;
    private String expMemo;
    private String promCode;
    /**
     * Held as one string, separate from logsiticCode; this class neither splits nor checks it.
     */
    private String logisticsCodes;
    private String distance;
    private String delayedTime;

    public String getDelayedTime() {
        return delayedTime;
    }

    public void setDelayedTime(String delayedTime) {
        this.delayedTime = delayedTime;
    }

    public String getPromCode() {
        return promCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setPromCode(String promCode) {
        this.promCode = promCode;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLogisticsCodes() {
        return logisticsCodes;
    }

    public void setLogisticsCodes(String logisticsCodes) {
        this.logisticsCodes = logisticsCodes;
    }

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

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getLogsiticCode() {
        return logsiticCode;
    }

    public void setLogsiticCode(String logsiticCode) {
        this.logsiticCode = logsiticCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public String getExpMemo() {
        return expMemo;
    }

    public void setExpMemo(String expMemo) {
        this.expMemo = expMemo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means a subclass instance never equals a plain
        // UpdateLogisticslReq, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        UpdateLogisticslReq that = (UpdateLogisticslReq) o;

        // Each field uses the same null-safe pattern: two nulls match, a null and a non-null
        // differ, and otherwise the field's own equals decides; the first mismatch returns false.
        if (reqHeader != null ? !reqHeader.equals(that.reqHeader) : that.reqHeader != null)
            return false;
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
            return false;
        if (ordercode != null ? !ordercode.equals(that.ordercode) : that.ordercode != null)
            return false;
        if (logsiticCode != null ? !logsiticCode.equals(that.logsiticCode) : that.logsiticCode != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (expType != null ? !expType.equals(that.expType) : that.expType != null) return false;
        if (expMemo != null ? !expMemo.equals(that.expMemo) : that.expMemo != null) return false;
        if (promCode != null ? !promCode.equals(that.promCode) : that.promCode != null)
            return false;
        if (logisticsCodes != null ? !logisticsCodes.equals(that.logisticsCodes) : that.logisticsCodes != null)
            return false;
        // distance is compared last, so reaching this line means the nine earlier fields all
        // matched.
        return distance != null ? distance.equals(that.distance) : that.distance == null;
    }

    @Override
    public int hashCode() {
        // Folds the same ten fields that equals compares, in the same order, so equal objects get
        // equal hashes; a null field adds 0 and the int arithmetic wraps silently on overflow.
        int result = reqHeader != null ? reqHeader.hashCode() : 0;
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (ordercode != null ? ordercode.hashCode() : 0);
        result = 31 * result + (logsiticCode != null ? logsiticCode.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (expType != null ? expType.hashCode() : 0);
        result = 31 * result + (expMemo != null ? expMemo.hashCode() : 0);
        result = 31 * result + (promCode != null ? promCode.hashCode() : 0);
        result = 31 * result + (logisticsCodes != null ? logisticsCodes.hashCode() : 0);
        // Example: with every field null each step keeps 0 and the hash is 0; if only distance is
        // set, every earlier step gives 0 and the hash equals distance.hashCode().
        result = 31 * result + (distance != null ? distance.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as 'null'; reqHeader
        // is appended unquoted, through its own toString or as null.
        return "UpdateLogisticslReq{" +
                "reqHeader=" + reqHeader +
                ", sessionId='" + sessionId + '\'' +
                ", ordercode='" + ordercode + '\'' +
                ", logsiticCode='" + logsiticCode + '\'' +
                ", status='" + status + '\'' +
                ", expType='" + expType + '\'' +
                ", expMemo='" + expMemo + '\'' +
                ", promCode='" + promCode + '\'' +
                ", logisticsCodes='" + logisticsCodes + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
