/*
 * Carries the response to an order-detail query: a response header plus one LogisticsDTO holding
 * the order's logistics data, both set and read through plain accessors.
 */
package com.garneno.logistics.qsy.data;

import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;

//查询药品配送详情报文
public class ResponseOrderDetail extends Base {
  private ResponseHeader respHeader;
  private LogisticsDTO orderLogistics;

  public ResponseHeader getRespHeader() {
    return respHeader;
  }

  public void setRespHeader(ResponseHeader respHeader) {
    this.respHeader = respHeader;
  }

  public LogisticsDTO getOrderLogistics() {
    return orderLogistics;
  }

  public void setOrderLogistics(LogisticsDTO orderLogistics) {
    this.orderLogistics = orderLogistics;
  }

  /**
   * Builds its text from the toString output of the two fields.
   */
  @Override public String toString() {
    return "ResponseQueryDrug{" + "respHeader=" + respHeader + ", orderLogistics=" + orderLogistics
        + '}';
  }
}
