/*
 * Reply holding the response header and a list of LotNoEnity entries. Gson leaves lotNoList null
 * when the key is absent, so check it before iterating.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.List;

public class LotNoResp extends Base {
    private ResponseHeader respHeader;
    private List<LotNoEnity> lotNoList;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }


    public List<LotNoEnity> getLotNoList() {
        return lotNoList;
    }

    public void setLotNoList(List<LotNoEnity> lotNoList) {
        this.lotNoList = lotNoList;
    }
}
