/*
 * Holds one courier record as plain String fields with getters and setters, extending Base. It has
 * no logic, validation or conversion, so every value stays as text exactly as it was set.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;

/**
 * 配送员
 */
public class CourierDTO extends Base {

    /**
     * Fields are public and also have accessors, so a direct write and a setter call change the
     * same value.
     */
    public String courierCode;
    public String courierName;
    public String workNum;
    public String personNum;
    public String telNum;
    /**
     * isOnline and onJob are flags kept as strings; nothing here checks their values, so callers
     * must compare the text themselves.
     */
    public String isOnline;
    public String pharmName;
    public String onJob;
    /**
     * createTime is stored as text and never parsed here.
     */
    public String createTime;

    public String getCourierCode() {
        return courierCode;
    }

    public void setCourierCode(String courierCode) {
        this.courierCode = courierCode;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getWorkNum() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getPharmName() {
        return pharmName;
    }

    public void setPharmName(String pharmName) {
        this.pharmName = pharmName;
    }

    public String getOnJob() {
        return onJob;
    }

    public void setOnJob(String onJob) {
        this.onJob = onJob;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
