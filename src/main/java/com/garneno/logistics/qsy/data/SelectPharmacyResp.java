/*
 * Carries only the response header of a pharmacy selection change; equals, hashCode and toString
 * all delegate to that header.
 */
package com.garneno.logistics.qsy.data;

//修改的状态
public class SelectPharmacyResp extends Base {
  private ResponseHeader respHeader;

  public ResponseHeader getRespHeader() {
    return respHeader;
  }

  public void setRespHeader(ResponseHeader respHeader) {
    this.respHeader = respHeader;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SelectPharmacyResp that = (SelectPharmacyResp) o;

    return respHeader != null ? respHeader.equals(that.respHeader) : that.respHeader == null;
  }

  @Override public int hashCode() {
    // A null header hashes to 0, which matches equals, where two null headers count as equal.
    return respHeader != null ? respHeader.hashCode() : 0;
  }

  @Override public String toString() {
    return "SelectPharmacyResp{" + "respHeader=" + respHeader + '}';
  }
}
