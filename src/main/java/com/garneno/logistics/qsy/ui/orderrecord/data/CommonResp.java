/*
 * Holds only the response header of a reply. Any JSON reply can be parsed into it when just the
 * header is needed.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

public class CommonResp extends Base {
    private ResponseHeader respHeader;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }
}
