/*
 * Reply stating whether an order needs lot numbers. The server's flag is kept as the raw string
 * isNeed, and isNeedLotNo reads it.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

public class IsNeedLotNoResp extends Base {
    private ResponseHeader respHeader;

    private String orderCode;
    private String isNeed;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * True only when isNeed is exactly "1"; "0", any other text or a missing field gives false.
     */
    public boolean isNeedLotNo() {
        return "1".equals(isNeed);
    }

    public String getIsNeed() {
        return isNeed;
    }

    public void setIsNeed(String isNeed) {
        this.isNeed = isNeed;
    }
}
