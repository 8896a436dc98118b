/*
 * Login account bean: only orginPassword and loginType have setters, so those are the two fields
 * the app can change after the reply is read; every other field keeps what the reply carried.
 */
package com.garneno.logistics.qsy.data;

/**
 * 登录账号信息 (data of the form login reply ObjectResult<Account>).
 */
public class Account extends Base {
    private String username;
    private String orginPassword;
    private String sid;
    /**
     * The ids are long and level and loginType are int; loginType is an int here while
     * RequestLogin sends it as a String.
     */
    private long accountId;
    private long memberId;
    private String mobile;
    private String name;
    private int level;
    private String openId;
    private int loginType;
    private String unionId;

    public String getUsername() {
        return username;
    }

    public String getOrginPassword() {
        return orginPassword;
    }

    public void setOrginPassword(String orginPassword) {
        this.orginPassword = orginPassword;
    }

    public String getSid() {
        return sid;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getOpenId() {
        return openId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUnionId() {
        return unionId;
    }
}
