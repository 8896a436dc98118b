/*
 * Drug line of an order: most fields are read-only strings, including numbers such as goodsNum,
 * orderCnt and price, which must be parsed before any arithmetic. Only state, picNum and
 * lotNoUpdated have setters, so those are the values the device changes.
 */
package com.garneno.logistics.qsy.data;

import java.util.List;

/**
 * 订单商品 (element of LogisticsDTO.druglist). Field names are the JSON keys.
 * state is the check state (0-5, changed on the device too); lotNoUpdated is local.
 */
public class Goods extends Base {
    private int state;
    // 商品图片地址
    private List<String> pics;
    private String drugCode;
    private String drugName;
    private String spec;
    private String producters;
    private String goodsNum;
    private String orderCnt;
    private String price;
    private String barCode;
    private String isPick;
    private String isGift;
    private String thumbnail;
    // 已上传图片数
    private int picNum;
    // 批号是否已上传 (local)
    private boolean lotNoUpdated;

    public int getState() {
        return state;
    }

    /**
     * No range check here: callers must keep the value within the 0 to 5 states.
     */
    public void setState(int state) {
        this.state = state;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getSpec() {
        return spec;
    }

    public String getProducters() {
        return producters;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getOrderCnt() {
        return orderCnt;
    }

    public String getPrice() {
        return price;
    }

    /**
     * CaptureActivity compares scanned text to this with String.equals, so the match is exact and
     * case-sensitive and a null bar code never matches.
     */
    public String getBarCode() {
        return barCode;
    }

    public String getIsPick() {
        return isPick;
    }

    public String getIsGift() {
        return isGift;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getPicNum() {
        return picNum;
    }

    /**
     * Plain setter; the count is not checked against the size of pics.
     */
    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public boolean isLotNoUpdated() {
        return lotNoUpdated;
    }

    public void setLotNoUpdated(boolean lotNoUpdated) {
        this.lotNoUpdated = lotNoUpdated;
    }
}
