/*
 * Full view of a delivery order parsed from JSON, together with the status and exception codes as
 * string constants. Most getters return the stored string unchanged. The price getters run the raw
 * value through MathUtils.formatPrice, the courier and distance getters substitute " -- " for an
 * empty value, and the boolean helpers turn string flags into true or false. Status values are
 * strings such as "3" or "-1", so compare them with equals, not ==.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import com.garneno.logistics.qsy.data.Base;
import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.utils.MathUtils;
import com.garneno.logistics.qsy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDTO extends Base {

    //配送中
    public static final String CONS_LOGISIC_FLOW_STAT_PSZ = "3";
    //已完成
    public static final String CONS_LOGISIC_FLOW_STAT_YWC = "4";
    //情势易传送
    public static final String CONS_LOGISIC_FLOW_STAT_QSYC = "5";
    //已驳回
    public static final String CONS_LOGISIC_FLOW_STAT_YBH = "6";
    //已撤单
    public static final String CONS_LOGISIC_FLOW_STAT_YJC = "7";
    //已取消
    public static final String CONS_LOGISIC_FLOW_STAT_YQX = "8";
    //未配送(包含待分配(-1))
    public static final String CONS_LOGISIC_FLOW_STAT_DFP = "0";
    public static final String CONS_LOGISIC_FLOW_STAT_DQS = "-1";
    //待接单
    public static final String CONS_LOGISIC_FLOW_STAT_DJD = "1";
    //待取件
    public static final String CONS_LOGISIC_FLOW_STAT_DQJ = "2";


    /**
     * Ordered status list: indexes 0 to 4 hold "1", "2", "3", "4" and "5", so STATUS[2] is the
     * in-delivery code "3". The codes "0", "-1" and "6" to "8" are not in it.
     */
    public static final String[] STATUS = {CONS_LOGISIC_FLOW_STAT_DJD, //未配送
            CONS_LOGISIC_FLOW_STAT_DQJ, //待取件
            CONS_LOGISIC_FLOW_STAT_PSZ, //配送中
            CONS_LOGISIC_FLOW_STAT_YWC, //配送完成

            CONS_LOGISIC_FLOW_STAT_QSYC  //情势易传送
    };

    //送货异常信息
    public static final String CONS_LOGISIC_EXP_REFUSE = "0";  // 客户拒绝
    public static final String CONS_LOGISIC_EXP_NOT_AT_HOME = "1";  // 客户不在家
    public static final String CONS_LOGISIC_EXP_CAN_NOT_CONN = "2";  // 联系不上客户
    public static final String CONS_LOGISIC_EXP_DELAY_SEND = "1";  // 延迟送货密码(包含拒绝延迟送货和无法延迟送货)
    public String orderCode;
    // 物流码
    public String logisticsCode;
    // 物流流程状态
    public String currStatus;

    // 客户信息
    public String contact;
    public String consiName;
    public String consiAddr;
    public String consiTelNum;
    public String beginHours;
    public String endHours;
    /**
     * Separate from consiAddr: getAddr returns only this field and never falls back to the
     * consignee address.
     */
    public String addr;

    // 药店
    public String pharmName;
    public String pharmCD;

    // 物流状态对应的中文名称
    public String currStatusName;

    // 订单金额
    public String amount;
    public String freight;

    // 满减金额
    public String disAmount;

    // 通用积分
    public String platDiscountAmount="0.00";

    // 优惠卷
    public String shopDiscountAmount="0.00";

    /**
     * Formats the raw disAmount through MathUtils.formatPrice on each call. The field keeps the
     * server's text, and the setter stores input unformatted.
     */
    public String getDisAmount() {
        return MathUtils.formatPrice(disAmount);
    }

    public void setDisAmount(String disAmount) {
        this.disAmount = disAmount;
    }

    /**
     * The field starts as "0.00", so this returns the formatted default when the JSON leaves the
     * key out. Gson keeps that initializer because the class has a no-argument constructor.
     */
    public String getPlatDiscountAmount() {
        return MathUtils.formatPrice(platDiscountAmount);
    }

    public void setPlatDiscountAmount(String platDiscountAmount) {
        this.platDiscountAmount = platDiscountAmount;
    }

    /**
     * Same "0.00" default and formatting as the platform discount.
     */
    public String getShopDiscountAmount() {
        return MathUtils.formatPrice(shopDiscountAmount);
    }

    public void setShopDiscountAmount(String shopDiscountAmount) {
        this.shopDiscountAmount = shopDiscountAmount;
    }

    // 物流运单
    public String expCd;
    // 妥投信息
    public String expInfo;
    // 预计配送时间
    public String expDeliTime;
    // 错药详细信息
    public String memo;
    // 藥店接單时间
    public String revTime;
    // 订单来源
    public String ordSrc;
    public String ordSrcName;
    // 预览标志
    public String ordPos;
    // 1:微信支付 2:货到付款 3:不需要 4:记账支付
    public String payType;
    /**
     * Private fields are still filled by Gson, which reads fields whatever their visibility.
     */
    private String shipingType;
    private String shipingTypeName;
    private String ordType;
    private String ordTypeName;
    private String thirdPartCd;
    private String isThirdSend;
    /**
     * Raw flag, public and also settable; isNeedLot() interprets it.
     */
    public String isNeedLot;
    private String lightningType;  //闪电送

    private String courierName;
    private String courierTelNum;
    private String distance;

    //发票信息
    private String invoiceTitle;
    private String payerRegisterNo;

    /**
     * The JSON key is druglist, the field name, although the accessors say GoodsList. It starts as
     * an empty list, so getGoodsList returns non-null unless a null is set or parsed.
     */
    private List<Goods> druglist = new ArrayList<Goods>();

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getPayerRegisterNo() {
        return payerRegisterNo;
    }

    public void setPayerRegisterNo(String payerRegisterNo) {
        this.payerRegisterNo = payerRegisterNo;
    }

    /**
     * True only for exactly "1"; null or any other value gives false.
     */
    public boolean isNeedLot() {
        return "1".equals(isNeedLot);
    }

    public void setIsNeedLot(String isNeedLot) {
        this.isNeedLot = isNeedLot;
    }

    //是否闪电配单（无需取件）
    public boolean isAssignWithoutPick() {
        // Accepts two codes: lightningType "1" or "2" gives true, while null, "0" or anything else
        // gives false.
        return "1".equals(lightningType) || "2".equals(lightningType);
    }

    public String getLightningType() {
        return lightningType;
    }

    public void setLightningType(String lightningType) {
        this.lightningType = lightningType;
    }

    public String getCourierName() {
        // Where Utils.isEmpty reports the name empty, this returns the placeholder " -- ", spaces
        // included, instead of the raw value.
        return !Utils.isEmpty(courierName) ? courierName : " -- ";
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getCourierTelNum() {
        // Same placeholder rule as the courier name.
        return !Utils.isEmpty(courierTelNum) ? courierTelNum : " -- ";
    }

    public void setCourierTelNum(String courierTelNum) {
        this.courierTelNum = courierTelNum;
    }

    public String getShipingType() {
        return shipingType;
    }

    public void setShipingType(String shipingType) {
        this.shipingType = shipingType;
    }

    public String getDistance() {
        // Same placeholder rule. The distance is kept and returned as text with no unit added.
        return !Utils.isEmpty(distance) ? distance : " -- ";
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returned raw, unlike amount, which goes through formatPrice.
     */
    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getExpInfo() {
        return expInfo;
    }

    public void setExpInfo(String expInfo) {
        this.expInfo = expInfo;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Formatted on read like the discount amounts; setAmount stores the raw string.
     */
    public String getAmount() {
        return MathUtils.formatPrice(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getConsiName() {
        return consiName;
    }

    public void setConsiName(String consiName) {
        this.consiName = consiName;
    }

    public String getConsiTelNum() {
        return consiTelNum;
    }

    public void setConsiTelNum(String consiTelNum) {
        this.consiTelNum = consiTelNum;
    }

    public String getConsiAddr() {
        return consiAddr;
    }

    public void setConsiAddr(String consiAddr) {
        this.consiAddr = consiAddr;
    }

    public String getPharmName() {
        return pharmName;
    }

    public void setPharmName(String pharmName) {
        this.pharmName = pharmName;
    }

    public String getPharmCD() {
        return pharmCD;
    }

    public void setPharmCD(String pharmCD) {
        this.pharmCD = pharmCD;
    }

    public String getCurrStatusName() {
        return currStatusName;
    }

    public void setCurrStatusName(String currStatusName) {
        this.currStatusName = currStatusName;
    }

    public String getExpCd() {
        return expCd;
    }

    public void setExpCd(String expCd) {
        this.expCd = expCd;
    }

    public String getRevTime() {
        return revTime;
    }

    public void setRevTime(String revTime) {
        this.revTime = revTime;
    }

    public String getOrdSrc() {
        return ordSrc;
    }

    public void setOrdSrc(String ordSrc) {
        this.ordSrc = ordSrc;
    }

    public String getOrdSrcName() {
        return ordSrcName;
    }

    public void setOrdSrcName(String ordSrcName) {
        this.ordSrcName = ordSrcName;
    }

    public String getOrdPos() {
        return ordPos;
    }

    public void setOrdPos(String ordPos) {
        this.ordPos = ordPos;
    }

    public String getExpDeliTime() {
        return expDeliTime;
    }

    public void setExpDeliTime(String expDeliTime) {
        this.expDeliTime = expDeliTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getShipingTypeName() {
        return shipingTypeName;
    }

    public void setShipingTypeName(String shipingTypeName) {
        this.shipingTypeName = shipingTypeName;
    }

    public String getOrdTypeName() {
        return ordTypeName;
    }

    public void setOrdTypeName(String ordTypeName) {
        this.ordTypeName = ordTypeName;
    }

    public String getOrdType() {
        return ordType;
    }

    public void setOrdType(String ordType) {
        this.ordType = ordType;
    }

    public String getThirdPartCd() {
        return thirdPartCd;
    }

    public void setThirdPartCd(String thirdPartCd) {
        this.thirdPartCd = thirdPartCd;
    }

    public String getIsThirdSend() {
        return isThirdSend;
    }

    public void setIsThirdSend(String isThirdSend) {
        this.isThirdSend = isThirdSend;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public List<Goods> getGoodsList() {
        return druglist;
    }

    public void setGoodsList(List<Goods> druglist) {
        this.druglist = druglist;
    }

    public String getBeginHours() {
        return beginHours;
    }

    public void setBeginHours(String beginHours) {
        this.beginHours = beginHours;
    }

    public String getEndHours() {
        return endHours;
    }

    public void setEndHours(String endHours) {
        this.endHours = endHours;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
