/*
 * Sends the chosen pharmacies as one string, e.g. two codes A1 and B2 become "A1,B2", along with
 * the header and session id.
 */
package com.garneno.logistics.qsy.data;

/**
 * 选择服务药店请求包体; pharmacyIDs 为逗号分隔的药店编码.
 */
public class RequestSelectPharmacy extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String pharmacyIDs;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPharmacyIDs(String pharmacyIDs) {
        this.pharmacyIDs = pharmacyIDs;
    }
}
