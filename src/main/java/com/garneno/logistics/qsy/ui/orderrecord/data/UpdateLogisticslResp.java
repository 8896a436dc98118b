/*
 * Response payload for a logistics update: a response header, a list of LogisticsItemDTO entries
 * and a failCodes string, each behind a plain getter and setter.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.ResponseHeader;

import java.util.List;

public class UpdateLogisticslResp extends Base {

    private ResponseHeader respHeader;
    private List<LogisticsItemDTO> logsticsList;
    /**
     * Held as a single string; this class does not split it into codes or check whether it is set.
     */
    private String failCodes;

    public String getFailCodes() {
        return failCodes;
    }

    public void setFailCodes(String failCodes) {
        this.failCodes = failCodes;
    }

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
