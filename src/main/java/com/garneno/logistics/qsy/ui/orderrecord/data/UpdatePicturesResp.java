/*
 * Response payload for a picture update that holds only a response header behind a getter and
 * setter.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

public class UpdatePicturesResp extends Base {
    private ResponseHeader respHeader;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }
}
