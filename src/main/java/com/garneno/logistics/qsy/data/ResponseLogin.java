/*
 * Holds the data returned for a login: the session ID, the courier's identity, the assigned
 * pharmacies, and a set of order counts and status codes, mostly kept as strings. Values are
 * stored and returned as they are by plain setters and getters, and no method here checks or
 * converts them. equals, hashCode and toString all work from the same sixteen fields, from
 * responseHeader through isSign, so the three stay consistent with each other. cancelingCnt,
 * receivingCnt and role sit outside that set.
 */
package com.garneno.logistics.qsy.data;

//登录返回数据
public class ResponseLogin extends Base {
  //取消中
  private String cancelingCnt;

  public String getCancelingCnt() {
    return cancelingCnt;
  }

  public void setCancelingCnt(String cancelingCnt) {
    this.cancelingCnt = cancelingCnt;
  }

  /**
   * Kept as a string. Like cancelingCnt, it is left out of equals, hashCode and toString, so two
   * logins that differ only here compare equal.
   */
  private String receivingCnt;

  public String getReceivingCnt() {
    return receivingCnt;
  }

  public void setReceivingCnt(String receivingCnt) {
    this.receivingCnt = receivingCnt;
  }

  /**
   * Unlike the other fields this is a primitive int, so it reads 0 until it is set rather than
   * null. It is also outside equals, hashCode and toString.
   */
  private int role;

  public int getRole() {
    return role;
  }

  public void setRole(int role) {
    this.role = role;
  }

  /**
   * This header is compared through its own equals, so whether two logins are equal also depends
   * on how that class defines equality.
   */
  private ResponseHeader responseHeader;
  /**
   * 会话ID（根据此ID保持长链接使用）
   */
  private String sessionId;
  /**
   * 当天已完成配送数量
   */
  private String completeCnt;
  /**
   * 配送费收入
   */
  private String recvAmount;
  /**
   * 骑手ID
   */
  private String courierId;
  /**
   * 骑手名称
   */
  private String courierName;
  /**
   * 分配的药店名称
   */
  private String pharmNames;
  /**
   * 分配的药店ID列表，如果有多家药店，中间通过逗号分隔
   */
  private String pharmIds;
  /**
   * 待接单数量
   */
  private String waitingCnt;
  /**
   * 配送中数量
   */
  private String sendCnt;
  /**
   * 已到店数量
   */
  private String accessCnt;
  /**
   * 当前状态（0:空闲，1:配送中，2:待命）
   */
  private String currStatus;
  /**
   * 当前在线状态（0:在线，1:离线）
   */
  private String isOnline;
  /**
   * 当日接单数量
   */
  private String todayCnt;
  /**
   * 站点药店
   */
  private String stationPharm;
  /**
   * 是否签到：0，未签到
   * 1，药店
   * 2，配送员
   *
   * 定义为string
   * 0 未签到
   * 1已签到
   */
  private String isSign;



  public String getIsSign() {
    return isSign;
  }

  /**
   * Prints the sixteen compared fields and puts string values in single quotes. A null string
   * field therefore appears as 'null' inside the quotes, which looks the same as the literal text
   * null.
   */
  @Override public String toString() {
    return "ResponseLogin{"
        + "responseHeader="
        + responseHeader
        + ", sessionId='"
        + sessionId
        + '\''
        + ", completeCnt='"
        + completeCnt
        + '\''
        + ", recvAmount='"
        + recvAmount
        + '\''
        + ", courierId='"
        + courierId
        + '\''
        + ", courierName='"
        + courierName
        + '\''
        + ", pharmNames='"
        + pharmNames
        + '\''
        + ", pharmIds='"
        + pharmIds
        + '\''
        + ", waitingCnt='"
        + waitingCnt
        + '\''
        + ", sendCnt='"
        + sendCnt
        + '\''
        + ", accessCnt='"
        + accessCnt
        + '\''
        + ", currStatus='"
        + currStatus
        + '\''
        + ", isOnline='"
        + isOnline
        + '\''
        + ", todayCnt='"
        + todayCnt
        + '\''
        + ", stationPharm='"
        + stationPharm
        + '\''
        + ", isSign='"
        + isSign
        + '\''
        + '}';
  }

  public void setIsSign(String isSign) {
    this.isSign = isSign;
  }

  /**
   * Compares field by field and returns false at the first mismatch; two nulls count as equal for
   * any field. The class check uses getClass, so an instance of a subclass never equals a
   * ResponseLogin.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ResponseLogin that = (ResponseLogin) o;

    if (responseHeader != null ? !responseHeader.equals(that.responseHeader)
        : that.responseHeader != null) return false;
    if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null) {
      return false;
    }
    if (completeCnt != null ? !completeCnt.equals(that.completeCnt) : that.completeCnt != null) {
      return false;
    }
    if (recvAmount != null ? !recvAmount.equals(that.recvAmount) : that.recvAmount != null) {
      return false;
    }
    if (courierId != null ? !courierId.equals(that.courierId) : that.courierId != null) {
      return false;
    }
    if (courierName != null ? !courierName.equals(that.courierName) : that.courierName != null) {
      return false;
    }
    if (pharmNames != null ? !pharmNames.equals(that.pharmNames) : that.pharmNames != null) {
      return false;
    }
    if (pharmIds != null ? !pharmIds.equals(that.pharmIds) : that.pharmIds != null) return false;
    if (waitingCnt != null ? !waitingCnt.equals(that.waitingCnt) : that.waitingCnt != null) {
      return false;
    }
    if (sendCnt != null ? !sendCnt.equals(that.sendCnt) : that.sendCnt != null) return false;
    if (accessCnt != null ? !accessCnt.equals(that.accessCnt) : that.accessCnt != null) {
      return false;
    }
    if (currStatus != null ? !currStatus.equals(that.currStatus) : that.currStatus != null) {
      return false;
    }
    if (isOnline != null ? !isOnline.equals(that.isOnline) : that.isOnline != null) return false;
    if (todayCnt != null ? !todayCnt.equals(that.todayCnt) : that.todayCnt != null) return false;
    if (stationPharm != null ? !stationPharm.equals(that.stationPharm)
        : that.stationPharm != null) {
      return false;
    }
    // Once every earlier field has matched, this last field decides the result directly.
    return isSign != null ? isSign.equals(that.isSign) : that.isSign == null;

  }

  /**
   * Folds the same fields, in the same order as equals, with multiplier 31 and 0 for null, so
   * equal objects get equal hashes. For example, if every field is null, each step gives 31*0+0,
   * and the result is 0. Like any Java int arithmetic, the sum wraps around on overflow.
   */
  @Override public int hashCode() {
    int result = responseHeader != null ? responseHeader.hashCode() : 0;
    result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
    result = 31 * result + (completeCnt != null ? completeCnt.hashCode() : 0);
    result = 31 * result + (recvAmount != null ? recvAmount.hashCode() : 0);
    result = 31 * result + (courierId != null ? courierId.hashCode() : 0);
    result = 31 * result + (courierName != null ? courierName.hashCode() : 0);
    result = 31 * result + (pharmNames != null ? pharmNames.hashCode() : 0);
    result = 31 * result + (pharmIds != null ? pharmIds.hashCode() : 0);
    result = 31 * result + (waitingCnt != null ? waitingCnt.hashCode() : 0);
    result = 31 * result + (sendCnt != null ? sendCnt.hashCode() : 0);
    result = 31 * result + (accessCnt != null ? accessCnt.hashCode() : 0);
    result = 31 * result + (currStatus != null ? currStatus.hashCode() : 0);
    result = 31 * result + (isOnline != null ? isOnline.hashCode() : 0);
    result = 31 * result + (todayCnt != null ? todayCnt.hashCode() : 0);
    result = 31 * result + (stationPharm != null ? stationPharm.hashCode() : 0);
    result = 31 * result + (isSign != null ? isSign.hashCode() : 0);
    return result;
  }

  public String getCompleteCnt() {
    return completeCnt;
  }

  public void setCompleteCnt(String completeCnt) {
    this.completeCnt = completeCnt;
  }

  /**
   * Delivery fee income is kept as raw text. Nothing here parses it, so it must be converted
   * before any arithmetic.
   */
  public String getRecvAmount() {
    return recvAmount;
  }

  public void setRecvAmount(String recvAmount) {
    this.recvAmount = recvAmount;
  }

  public ResponseHeader getResponseHeader() {
    return responseHeader;
  }

  public void setResponseHeader(ResponseHeader responseHeader) {
    this.responseHeader = responseHeader;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getCourierId() {
    return courierId;
  }

  public void setCourierId(String courierId) {
    this.courierId = courierId;
  }

  public String getCourierName() {
    return courierName;
  }

  public void setCourierName(String courierName) {
    this.courierName = courierName;
  }

  public String getPharmNames() {
    return pharmNames;
  }

  public void setPharmNames(String pharmNames) {
    this.pharmNames = pharmNames;
  }

  /**
   * Returns the joined string as received. Nothing here splits it on commas into separate IDs.
   */
  public String getPharmIds() {
    return pharmIds;
  }

  public void setPharmIds(String pharmIds) {
    this.pharmIds = pharmIds;
  }

  public String getWaitingCnt() {
    return waitingCnt;
  }

  public void setWaitingCnt(String waitingCnt) {
    this.waitingCnt = waitingCnt;
  }

  public String getSendCnt() {
    return sendCnt;
  }

  public void setSendCnt(String sendCnt) {
    this.sendCnt = sendCnt;
  }

  public String getAccessCnt() {
    return accessCnt;
  }

  public void setAccessCnt(String accessCnt) {
    this.accessCnt = accessCnt;
  }

  /**
   * Status code kept as a string, so compare it with the literal on the left, for example
   * "1".equals(value), to stay safe when it is null.
   */
  public String getCurrStatus() {
    return currStatus;
  }

  public void setCurrStatus(String currStatus) {
    this.currStatus = currStatus;
  }

  public String getIsOnline() {
    return isOnline;
  }

  public void setIsOnline(String isOnline) {
    this.isOnline = isOnline;
  }

  public String getTodayCnt() {
    return todayCnt;
  }

  public void setTodayCnt(String todayCnt) {
    this.todayCnt = todayCnt;
  }

  public String getStationPharm() {
    return stationPharm;
  }

  public void setStationPharm(String stationPharm) {
    this.stationPharm = stationPharm;
  }
}
