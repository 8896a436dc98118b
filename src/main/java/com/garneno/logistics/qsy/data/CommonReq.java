/*
 * Request body for calls that need only the common header and the session id; it exposes setters
 * only.
 */
package com.garneno.logistics.qsy.data;

/**
 * 通用请求包体: 公共头加会话ID.
 */
public class CommonReq extends Base {
    private RequestHeader reqHeader;
    private String sessionId;

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
