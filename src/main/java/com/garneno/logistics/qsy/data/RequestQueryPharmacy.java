/*
 * Each query that uses this body fills only its own subset; keyword, coordinates and the city,
 * division and province filters stay null when not set.
 */
package com.garneno.logistics.qsy.data;

/**
 * 查询药店 (queryPharmacy, nearPharmacy, queryMyPharmacy) 请求包体.
 */
public class RequestQueryPharmacy extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String keyword;
    private String latitude;
    private String longitude;
    private String pharmCity;
    private String pharmDivision;
    private String pharmProvince;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Latitude and longitude travel as strings, so callers turn their numbers into text before
     * setting them.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPharmCity(String pharmCity) {
        this.pharmCity = pharmCity;
    }

    public void setPharmDivision(String pharmDivision) {
        this.pharmDivision = pharmDivision;
    }

    public void setPharmProvince(String pharmProvince) {
        this.pharmProvince = pharmProvince;
    }
}
