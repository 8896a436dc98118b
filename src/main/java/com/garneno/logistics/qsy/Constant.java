/*
 * Holds the app's shared constants: platform account settings, two integer login-type codes, an
 * image-count limit and a long run of string keys. Fields of a Java interface are implicitly
 * public, static and final, and these string and int literals are compile-time constants inlined
 * into callers, so a changed value reaches other classes only when they are recompiled. Almost
 * every key's text equals its field name. A new key needs text that no other field uses, or the
 * two keys would read and overwrite each other's values.
 */
package com.garneno.logistics.qsy;

/**
 * 常量
 */
public interface Constant {
	// 微信应用配置
	public static final String APPID = "YOUR_WECHAT_APP_ID";
	public final static String APPSECRET = "YOUR_WECHAT_APP_SECRET";
	// 微信支付商户号
	public final static String MCH_ID = "YOUR_MCH_ID";
	// 登录类型 0常规登录 1微信登录
	public final static int LOGIN_TYPE_NORMAL = 0;
	/**
	 * 0 and 1 must stay distinct, since code comparing a login-type value against these ints can
	 * tell the two modes apart only while they differ.
	 */
	public final static int LOGIN_TYPE_WEIXIN = 1;

	public final static String ORDER_CANCEL_REASON = "ORDER_CANCEL_REASON";

	public final static String EXPRESS_LOG = "EXPRESS_LOG";

	/** 最大显示上传图片个数*/
	public final static int UPDATE_IMG_NUM=5;

	public final static String COUPON_SEARCH_NAME = "COUPON_SEARCH_NAME";

	public final static String ORDER_SLIP_LIST_ID = "ORDER_SLIP_LIST_ID";

	public final static String PARAM_TAX = "PARAM_TAX";

	public final static String MESSAGE_SLIP_LIST_ID = "MESSAGE_SLIP_LIST_ID";

	public final static String PROMOTION_LIST_COUPON_ID = "PROMOTION_LIST_COUPON_ID";

	/**
	 * The text is MEMBER_LIST_REQUEST, not this field's name, so code using this key must go
	 * through the constant rather than a string copied from the name.
	 */
	public final static String MEMBER_LIST_COUPON = "MEMBER_LIST_REQUEST";

	public final static String PHARMACY_LIST_REQUEST = "PHARMACY_LIST_REQUEST";

	public final static String GOODS_LIST_REQUEST = "GOODS_LIST_REQUEST";

	public final static String PAYMENT_AMOUNT = "PAYMENT_AMOUNT";

	public final static String LOGIN_TO_CART = "LOGIN_TO_CART";

	public final static String LOGIN_TO_PROFILE = "LOGIN_TO_PROFILE";

	public final static String LOGIN_TO_MESSAGE = "LOGIN_TO_MESSAGE";

	public final static String PARAM_LATLON = "PARAM_LATLON";

	public final static String Q3_ACTIVITY = "Q3_ACTIVITY";

	public final static String MESSAGE_WITH_URL = "MESSAGE_WITH_URL";

	public final static String PROMOTION_LIST_LAT = "PROMOTION_LIST_LAT";

	public final static String PROMOTION_LIST_LON = "PROMOTION_LIST_LON";

	public final static String PARAM_TYPE = "PARAM_TYPE";

	/**
	 * PHARMACY_ID and PARAM_PHARMACY_ID are different strings, as are PHARMACY_NAME and
	 * PARAM_PHARMACY_NAME, so a value put under one is not found under the other.
	 */
	public final static String PHARMACY_ID = "PHARMACY_ID";
	public final static String ORDER_ID = "ORDER_ID";
	public final static String ORDERVO_ID = "ORDERVO_ID";
	public final static String PAYMENT_MODE = "PAYMENT_MODE";
	public final static String PHARMACY_NAME = "PHARMACY_NAME";
	public final static String PAYMENT_TYPE = "PAYMENT_TYPE";

	public final static String PHARMACY_COMMENT_ID = "PHARMACY_COMMENT_ID";

	public final static String PHARMACY_GOODS_KEYWORDS = "PHARMACY_GOODS_KEYWORDS";	//药店搜索关键词

	public final static String PARAM_NICK_NAME = "PARAM_NICK_NAME";
	public final static String PHARMACY_DETAIL_INFO_ID = "PHARMACY_DETAIL_INFO_ID";

	public final static String PARAM_PHOTOS_URL = "PARAM_PHOTOS_URL";

	public final static String PARAM_MOBILE = "PARAM_MOBILE";

	public final static String PARAM_IS_TAX = "PARAM_IS_TAX";

	public final static String PARAM_ADDRESS = "PARAM_ADDRESS";

	public final static String PARAM_DELIVERY_ADDRESS = "PARAM_DELIVERY_ADDRESS";

	public final static String PARAM_PHOTOS_CURRENT_POSI = "PARAM_PHOTOS_CURRENT_POSI";

	/**
	 * Separate from PHARMACY_GOODS_KEYWORDS and PARAM_PHARMACY_KEYWORDS; the three strings are
	 * three distinct keys.
	 */
	public final static String PARAM_GOODS_KEYWORDS = "PARAM_GOODS_KEYWORDS";

	public final static String GEN_QRCODE_VIEW = "GEN_QRCODE_VIEW";

	public final static String PARAM_CATEGORY = "PARAM_CATEGORY";

	public final static String PARAM_PHARMACYLIST = "PARAM_PHARMACYLIST";
	public final static String PAYMENT_ORDER_SUCCESS = "PAYMENT_ORDER_SUCCESS";

	public final static String PARAM_SHIPPING = "PARAM_SHIPPING";

	public final static String PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID";

	public final static String PARAM_CATEGORY_NAME = "PARAM_CATEGORY_NAME";

	public final static String PARAM_IDENTIFICATION = "PARAM_IDENTIFICATION";

	public final static String GOODS_COMMENT_ID = "GOODS_COMMENT_ID";

	public final static String DOWNLOAD_URL = "DOWNLOAD_URL";

	public final static String PARAM_ORDERPARE_PARAM_CART = "PARAM_ORDERPARE_PARAM_CART";

	public final static String PARAM_ORDER = "PARAM_ORDER";

	public final static String PARAM_ORDER_FAIL_INFO = "PARAM_ORDER_FAIL_INFO";

	public final static String PARAM_WEB_URL ="PARAM_WEB_URL";
	public final static String PARAM_PHARMACY ="PARAM_PHARMACY";

	public final static String PAYMENT_CONFIG = "PAYMENT_CONFIG";

	/**
	 * The four-letter text null, not a null reference: equals against it matches only that literal
	 * text, while a real null still needs an == null check.
	 */
	public final static String STRING_NULL = "null";

	/** 优惠券类型*/
	public final static String COUPON_TYPE="COUPON_TYPE";

	public final static String PARAM_NAME="PARAM_NAME";

	public final static String PARAM_PRICE_INTERVAL="PARAM_PRICE_INTERVAL";

	public final static String PARAM_DELIVERY_TYPE="PARAM_DELIVERY_TYPE";

	public final static String PARAM_SEARCH_TYPE="PARAM_SEARCH_TYPE";

	public final static String PARAM_PHARMACY_KEYWORDS="PARAM_PHARMACY_KEYWORDS";

	public static final String COLLECT_TYPE = "COLLECT_TYPE";

	public static final String HAS_LOGGED_IN = "HAS_LOGGED_IN";

	public final static String PARAM_DISTANCE_INTERVAL="PARAM_DISTANCE_INTERVAL";

	public static final String PARAM_DIVISION = "PARAM_DIVISION";

	public static final String PARAM_ANNOUNCEMENT = "PARAM_ANNOUNCEMENT";

	public static final String PARAM_CITY = "PARAM_CITY";

	public static final String PARAM_CITY_ID = "PARAM_CITY_ID";

	public static final String PARAM_PHARMACY_ID = "PARAM_PHARMACY_ID";

	public static final String PARAM_PHARMACY_NAME = "PARAM_PHARMACY_NAME";
}
