/*
 * Body for reporting the courier's position: latitude and longitude as strings next to the header
 * and session id; unset fields stay null.
 */
package com.garneno.logistics.qsy.data;

/**
 * 上传配送员当前位置 (markLnglat) 请求包体.
 */
public class RequestUpLatLon extends Base {
    private RequestHeader reqHeader;
    private String sessionId;
    private String latitude;
    private String longitude;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
