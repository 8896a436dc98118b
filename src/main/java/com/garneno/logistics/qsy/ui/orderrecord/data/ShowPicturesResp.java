package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.List;

/**
 * showPictures 应答: the URLs of the pictures stored for one drug of an order.
 */
public class ShowPicturesResp extends Base {
    private ResponseHeader respHeader;
    private List<String> pics;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public List<String> getPics() {
        return pics;
    }
}
