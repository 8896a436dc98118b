/*
 * Describes one courier entry from a courier query: identity, contact, pharmacy and status fields,
 * plus a button state code. getBtnText builds the button label from btnStaus first. If no code
 * matches, it falls back to the courier name with a status suffix taken from currStatus.
 */
package com.garneno.logistics.qsy.data;

/**
 * 查询运力报文
 */
public class courierList extends Base {
  private ResponseHeader respHeader;

  public ResponseHeader getRespHeader() {
    return respHeader;
  }

  public void setRespHeader(ResponseHeader respHeader) {
    this.respHeader = respHeader;
  }

  /**
   * 骑手编号
   */
  private String courierCode;

  public String getCourierCode() {
    return courierCode;
  }

  public void setCourierCode(String courierCode) {
    this.courierCode = courierCode;
  }

  /**
   * 会话ID（根据此ID保持长链接使用）
   */
  private String sessionId;

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * 骑手名称
   */
  private String courierName;

  public String getCourierName() {
    return courierName;
  }

  public void setCourierName(String courierName) {
    this.courierName = courierName;
  }

  //按钮上的文字----骑手的一些状态
  private String btnText;
  /**
   * Starts at 2, the BTN_STAUS_HYS code, which getBtnText never matches, so a new entry shows the
   * courier-name label.
   */
  private int btnStaus = 2;
  //按钮文字：配送方式名称，或骑手名称（当前状态）

  public String getBtnText() {

    // Checks run in order and the first match wins: btnStaus 0, 1, 3, 4, 5 and 6 each return a
    // fixed label. Only other values, such as the default 2, reach the currStatus checks. For
    // example, btnStaus 2 with currStatus "2" returns courierName + "(等待)".
    if (getBtnStaus() == BTN_STAUS_CANCEL) {
      return "取  消";
    }
    if (BTN_STAUS_DADA == getBtnStaus()) {
      return "达达配送";
    }if (BTN_STAUS_BAIDU == getBtnStaus()) {
      return "百度骑士配送";
    }
    if (BTN_STAUS_FENGNIAO == getBtnStaus()) {
      return "蜂鸟配送";
    }
    if (BTN_STAUS_MEITUAN == getBtnStaus()) {
      return "美团配送";
    }
    if (BTN_STAUS_THIRD == getBtnStaus()) {
      return "三方物流";
    }
    // Putting the literal first means a null currStatus simply fails the test instead of throwing.
    // Any value other than "0" or "2", including the default empty string, "1" and "3", falls
    // through to the last return. A null courierName prints as the text null.
    if ("0".equals(currStatus)) {
      return courierName + "(休息)";
    }

    if ("2".equals(currStatus)) {
      return courierName + "(等待)";
    }
    return courierName + "(派送中)";
  }

  /**
   * 当前状态（0休息，1空闲，2待命 3流向指派）
   */
  private String currStatus = "";

  public String getCurrstatus() {
    return currStatus;
  }

  public void setCurrstatus(String currstatus) {
    this.currStatus = currstatus;
  }

  //角色（1：骑手，2：临时配送员）
  private String role;

  public String getRole() {
    return role;
  }

  public void setRole(String role) {
    this.role = role;
  }

  //手机号
  private String telNum;

  public String getTelNum() {
    return telNum;
  }

  public void setTelNum(String telNum) {
    this.telNum = telNum;
  }

  //药店名称
  private String pharmName;

  public String getPharmName() {
    return pharmName;
  }

  public void setPharmName(String pharmName) {
    this.pharmName = pharmName;
  }

  //药店code
  private String pharmCd;

  public String getPharmCd() {
    return pharmCd;
  }

  public void setPharmCd(String pharmCd) {
    this.pharmCd = pharmCd;
  }

  public int getBtnStaus() {
    return btnStaus;
  }

  public void setBtnStaus(int btnStaus) {
    this.btnStaus = btnStaus;
  }

  public static final int BTN_STAUS_CANCEL = 0;
  public static final int BTN_STAUS_DADA = 1;
  public static final int BTN_STAUS_BAIDU = 3;
  public static final int BTN_STAUS_HYS = 2;
  public static final int BTN_STAUS_FENGNIAO = 4;
  public static final int BTN_STAUS_MEITUAN = 5;
  public static final int BTN_STAUS_THIRD = 6;

}
