/*
 * One body shared by several account calls, so each call sets only the fields it needs and the
 * rest stay null. Unlike the other request bodies its header field is requestHeader, not
 * reqHeader, and loginType is a String.
 */
package com.garneno.logistics.qsy.data;

/**
 * 登录, 短信验证码, 签到/上下线和退出的请求包体 (header key requestHeader).
 */
public class RequestLogin extends Base {
    private RequestHeader requestHeader;
    private String loginType;
    private String telnum;
    private String smscode;
    private String username;
    private String password;
    private String sessionId;
    private String addr;

    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
