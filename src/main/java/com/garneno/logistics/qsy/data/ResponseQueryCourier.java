/*
 * Wraps a courier query response: a response header and a list of courierList entries.
 */
package com.garneno.logistics.qsy.data;

import java.util.ArrayList;
import java.util.List;

public class ResponseQueryCourier extends Base {
  private ResponseHeader responseHeader;
  private List<courierList> courierList;

  public ResponseHeader getRespHeader() {
    return responseHeader;
  }

  public void setRespHeader(ResponseHeader respHeader) {
    this.responseHeader = respHeader;
  }

  public List<courierList> getCourierList() {
    // When no list has been set, returns a fresh empty list without storing it, so anything added
    // to that list is lost.
    if (courierList == null) return new ArrayList<>();
    return courierList;
  }

  public void setCourierList(List<courierList> courierList) {
    this.courierList = courierList;
  }
}
