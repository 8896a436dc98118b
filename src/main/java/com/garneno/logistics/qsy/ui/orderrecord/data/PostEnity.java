/*
 * Common request body carrying a RequestHeader and a phone number. DataHandler.getTestJsonSrc
 * fills one, and Gson sends it with the keys requestHeader and telnum.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.RequestHeader;

/**
 * 通用请求包体，主要指定了RequestHeader元素，该元素属于公共头,大家调试时注意
 */
public class PostEnity extends Base {
    private RequestHeader requestHeader;
    private String telnum;

    public RequestHeader getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }
}
