/*
 * Holds a pharmacy query response, made up of a header and a list of Pharmacy entries, with
 * value-style equals, hashCode and toString over both fields.
 */
package com.garneno.logistics.qsy.data;

import java.util.List;

public class ResponseQueryPharmacy extends Base {
  private ResponseHeader responseHeader;
  private List<Pharmacy> pharmList;

  public ResponseHeader getResponseHeader() {
    return responseHeader;
  }

  public void setResponseHeader(ResponseHeader responseHeader) {
    this.responseHeader = responseHeader;
  }

  public List<Pharmacy> getPharmList() {
    // Returns the stored list itself, which is null when none has been set. Unlike
    // ResponseQueryCourier, there is no fallback to an empty list here.
    return pharmList;
  }

  public void setPharmList(List<Pharmacy> pharmList) {
    this.pharmList = pharmList;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ResponseQueryPharmacy that = (ResponseQueryPharmacy) o;

    if (responseHeader != null ? !responseHeader.equals(that.responseHeader)
        : that.responseHeader != null) {
      return false;
    }
    // List equality compares elements one by one in order, so the same pharmacies listed in a
    // different order are not equal.
    return pharmList != null ? pharmList.equals(that.pharmList) : that.pharmList == null;
  }

  @Override public int hashCode() {
    int result = responseHeader != null ? responseHeader.hashCode() : 0;
    result = 31 * result + (pharmList != null ? pharmList.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "ResponseQueryPharmacy{"
        + "responseHeader="
        + responseHeader
        + ", pharmList="
        + pharmList
        + '}';
  }
}
