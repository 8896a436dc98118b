/*
 * Collects the server endpoint addresses the app posts to, plus a local folder path for images.
 * Every field is static and is computed once, when the class is first loaded. The base domain is
 * the URL held by SettingsManager when that is non-empty, and otherwise the one from the
 * application's type. Each endpoint is that base with its path appended. Because of this, a URL
 * changed in settings after loading does not reach these constants until the process restarts.
 */
package com.garneno.logistics.qsy;

import android.os.Environment;

import com.garneno.logistics.qsy.manager.SettingsManager;

public class Urls {
    // url domain
    public final static String WEB_DOMAIN = SettingsManager.Url().equals("") ? QsyApplication.type.getUrl() : SettingsManager.Url();
    /**
     * Only an exact match with the production base picks the production image host; any other
     * base, such as a custom URL from settings, picks the development host. WEB_DOMAIN's
     * initializer calls equals on SettingsManager.Url(), so that call must not return null.
     */
    public static final String IMAGE_DOMAIN = WEB_DOMAIN.equals("http://logistics.shop.example/mdsl-web/") ? "http://image.shop.example/" : "http://devimage.shop.example";
    /**
     * Chosen by the same exact comparison; it has no trailing slash, which is why VERSION_LATEST
     * adds a path that starts with one.
     */
    private static final String VERSION_LATEST_WEB_DOMAIN = WEB_DOMAIN.equals("http://logistics.shop.example/mdsl-web/") ? "http://admin.shop.example" : "http://dev.shop.example";
    private static final String APP_DOWNLOAD_URL = WEB_DOMAIN + "/apps/index.html?";

    /**
     * Not final, so it can be reassigned at run time; the external storage path is read once, at
     * class load.
     */
    public static String localPath = Environment.getExternalStorageDirectory().getPath() + "/QSY/Imgs";
    public static final String SHOW_PICTURES = WEB_DOMAIN + "showPictures";
    public static final String UPLOAD_PICTURES = WEB_DOMAIN + "v5/uploadUnPickPic";
    public static final String UPDATE_SCAN = WEB_DOMAIN + "v5/updatePickStatus";
    public static final String QUERY_ORDER = WEB_DOMAIN + "queryLogistics";
    public static final String QUERY_ORDER_LIST = WEB_DOMAIN + "v5/queryLogisticsList";
    public static final String QUERY_ORDER_DETAIL = WEB_DOMAIN + "v5/queryLogisticsDetail";
    public static final String UPDATE_ORDER_STATUS = WEB_DOMAIN + "updateLogisticStatus";
    public static final String FLASH_GET_ORDER_STATUS = WEB_DOMAIN + "batchGetLogistics";
    public static final String VERIFY_CODE = WEB_DOMAIN + "smsLogin";
    public static final String SMS_LOGIN = WEB_DOMAIN + "login";
    public static final String LOGIN_OUT = WEB_DOMAIN + "loginout";
    public static final String SMS_INDEX = WEB_DOMAIN + "v5/smsIndex";// 物流信息首页
    public static final String ONLINE_CHANGE = WEB_DOMAIN + "onlineChange";// 配送员 上线操作
    public static final String QUERY_PHARMACY = WEB_DOMAIN + "queryPharmacy";// 查询合作药店列表
    public static final String NEAR_PHARMACY = WEB_DOMAIN + "nearPharmacy";// 查询附近药店列表
    public static final String SELECT_PHARMACY = WEB_DOMAIN + "selectPharmacy";// 绑定城市附近药店
    public static final String QUERY_MY_PHARMACY = WEB_DOMAIN + "queryMyPharmacy";// 配送员合作药店列表
    public static final String SELECT_STATIONED_PHARMCY = WEB_DOMAIN + "selectStationedPharmcy";
    public static final String UPDATA_CODE = WEB_DOMAIN + "updateLogisticsPromCd";// 商家Code
    public static final String QUERY_DRUG_BY_ORDERCODE = WEB_DOMAIN + "queryDrugDetailByOrder";
    public static final String UPDATA_MARK_LATLON = WEB_DOMAIN + "markLnglat";// 修改标记地图经纬度
    public static final String UPDATA_HEART_BEAT = WEB_DOMAIN + "userIntertion";// 上传心跳
    public static final String GET_HEART_BEAT_TIME = WEB_DOMAIN + "getHeartMills";// 获取心跳间隔
    /**
     * The only endpoint built from VERSION_LATEST_WEB_DOMAIN rather than WEB_DOMAIN, so version
     * checks go to a separate host.
     */
    public static final String VERSION_LATEST = VERSION_LATEST_WEB_DOMAIN + "/mobile/version/getNewVersion.json";
    public static final String QUERY_COURIER_CURRSTATUS = WEB_DOMAIN + "queryCourierCurrstatus";

    public static final String ASSIGN_ORDER = WEB_DOMAIN + "assignOrderLogistic";//重新分配快递 取消重新分配
    public static final String ASSIGN_ORDER_THIRD = WEB_DOMAIN + "thirdlogistics/sendOrder";//顺丰达达第三方派单
    public static final String ASSIGN_ORDER_DADA = WEB_DOMAIN + "dada/sendOrder";//达达派单
    public static final String ASSIGN_ORDER_MEITUAN = WEB_DOMAIN + "dada/sendMeiTuanOrder";//美团派单
    public static final String ASSIGN_ORDER_BAIDU = WEB_DOMAIN + "dada/sendBaiduOrder";//百度派单
    public static final String ASSIGN_ORDER_FENGNIAO = WEB_DOMAIN + "shipping/v1.0/ele/send-orders";//饿了么蜂鸟
    public static final String ASSIGN_ORDER_JD = WEB_DOMAIN + "updateJDLogisticStatus";// 叫京东
    public static final String ASSIGN_ORDER_FN = WEB_DOMAIN + "updateELMLogisticStatus";//叫蜂鸟 (取消蜂鸟派送)
    public static final String QUERY_ORDER_RECEIVE_PHARMACY = WEB_DOMAIN + "queryLogisticsPharmacy";//查询配送中订单对应的绑定的药店
    public static final String GET_LOT_NO = WEB_DOMAIN + "v5/getOrderDrugLots";//获取药品的批次号
    public static final String UPDATE_LOT_NO = WEB_DOMAIN + "v5/updateOrderDrugLot";//修改药品的批次号
    public static final String IS_NEED_LOT_NO = WEB_DOMAIN + "v5/checkNeedLot";//请求是否接入了电子监管网，是否需要录入批号
}
