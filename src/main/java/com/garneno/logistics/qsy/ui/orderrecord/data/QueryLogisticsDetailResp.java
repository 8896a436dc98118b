/*
 * Response holder carrying a ResponseHeader and a list of LogisticsItemDTO entries, with plain
 * accessors.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.List;

/**
 * 查询物流节点响应类
 */
public class QueryLogisticsDetailResp extends Base {

    private ResponseHeader respHeader;
    /**
     * Gson, which this package uses to parse replies, binds JSON keys to field names, so this
     * exact spelling is the key that fills the list.
     */
    private List<LogisticsItemDTO> logsticsList;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public void setRespHeader(ResponseHeader respHeader) {
        this.respHeader = respHeader;
    }

    public List<LogisticsItemDTO> getLogsticsList() {
        return logsticsList;
    }

    public void setLogsticsList(List<LogisticsItemDTO> logsticsList) {
        this.logsticsList = logsticsList;
    }

}
