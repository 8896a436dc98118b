/*
 * Carries a reply's ResponseHeader and session id, with plain accessors.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

public class ReplyEnity extends Base {
    private ResponseHeader responseHeader;
    /**
     * sessionId is public and also has accessors, so both routes reach the same value.
     */
    public String sessionId;

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
