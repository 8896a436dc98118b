package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.List;

/**
 * 商品批号列表应答.
 */
public class GetLotNoResp extends Base {
    private ResponseHeader respHeader;
    // 批号
    private List<String> lotList;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public List<String> getLotList() {
        return lotList;
    }
}
