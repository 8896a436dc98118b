/*
 * Request body for uploading a user operation log: the request header, session ID, log text, a
 * numeric log type, and the current longitude and latitude as strings. Values pass through plain
 * accessors with no checks. Equality and hashing use the header, the session ID and the two
 * coordinates, and toString prints those same four fields.
 */
package com.garneno.logistics.qsy.data;

/**
 * 上传链接操作日志
 */

public class UserIntertionReq extends Base {
    //请求头报文
    private RequestHeader reqHeader;

    public RequestHeader getReqHeader() {
        return reqHeader;
    }

    public void setReqHeader(RequestHeader reqHeader) {
        this.reqHeader = reqHeader;
    }

    //会话ID（根据此ID保持长链接使用）
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // 日志文本内容
    private String logText;

    public String getLogText() {
        return logText;
    }

    public void setLogText(String logText) {
        this.logText = logText;
    }

    //日志类型  0：页面操作，1：定位上传
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //当前经度
    private String pointX;


    public String getPointX() {
        return pointX;
    }

    public void setPointX(String pointX) {
        this.pointX = pointX;
    }

    //纬度
    private String pointY;

    public String getPointY() {
        return pointY;
    }

    public void setPointY(String pointY) {
        this.pointY = pointY;
    }

    /**
     * logText and type are not compared, so two logs with the same header, session and position
     * but different text are equal. Within each compared field, two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserIntertionReq that = (UserIntertionReq) o;

        if (reqHeader != null ? !reqHeader.equals(that.reqHeader) : that.reqHeader != null)
            return false;
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
            return false;
        if (pointX != null ? !pointX.equals(that.pointX) : that.pointX != null) return false;
        return pointY != null ? pointY.equals(that.pointY) : that.pointY == null;

    }

    @Override
    public int hashCode() {
        int result = reqHeader != null ? reqHeader.hashCode() : 0;
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        result = 31 * result + (pointX != null ? pointX.hashCode() : 0);
        result = 31 * result + (pointY != null ? pointY.hashCode() : 0);
        return result;
    }

    /**
     * Labels pointX as longitude and pointY as latitude, which matches the field comments. logText
     * and type are not printed.
     */
    @Override
    public String toString() {
        return "RequestUpLatLon{" +
                "reqHeader=" + reqHeader +
                ", sessionId='" + sessionId + '\'' +
                ", longitude='" + pointX + '\'' +
                ", latitude='" + pointY + '\'' +
                '}';
    }
}
