/*
 * Wraps the app's default SharedPreferences as static typed getters and setters. Each is keyed by
 * a string resource id, which is resolved to the real key through the application context on every
 * call. Writes use commit, so each setter persists synchronously before it returns. Most String
 * setters turn null into "" and the matching getters default to "", so a cleared value reads the
 * same as one never set. Order data lives in a separate private file named orderData, which
 * clearData empties. The singleton registers itself as a change listener when created.
 */
package com.garneno.logistics.qsy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;

public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener{

	private static final SettingsManager instance = new SettingsManager();

	static {
		// The instance field is initialized before this block runs, so addManager receives a built
		// object.
		QsyApplication.getInstance().addManager(instance);
	}

	public static SettingsManager getInstance() {
		return instance;
	}

	private SettingsManager() {
		// SharedPreferences keeps listeners only weakly, so the static instance field is what
		// keeps this registration alive.
		getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Get the raw preference beans
	 */
	private static SharedPreferences getSharedPreferences() {
		// Looked up on every call rather than held in a field.
		return PreferenceManager.getDefaultSharedPreferences(QsyApplication.getInstance());
	}

	private static void setLong(int key, long val) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// key is a resource id; getString(key) turns it into the stored preference name, so
		// changing that resource text changes which entry is read.
		editor.putLong(QsyApplication.getInstance().getString(key), val);
		// commit writes synchronously; its boolean result is not checked in these setters.
		editor.commit();
	}

	private static long getLong(int key, long def) {
		return getSharedPreferences().getLong(QsyApplication.getInstance().getString(key), def);
	}

	private static void setInt(int key, int val) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(QsyApplication.getInstance().getString(key), val);
		editor.commit();
	}

	private static int getInt(int key, int def) {
		return getSharedPreferences().getInt(QsyApplication.getInstance().getString(key), def);
	}

	private static boolean getBoolean(int key, boolean def) {
		return getSharedPreferences().getBoolean(QsyApplication.getInstance().getString(key), def);
	}

	private static boolean getBoolean(int key, int def) {
		// def is a boolean resource id whose value becomes the fallback; passing an int as the
		// second argument selects this overload.
		return getBoolean(key, QsyApplication.getInstance().getResources().getBoolean(def));
	}

	private static void setBoolean(int key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(QsyApplication.getInstance().getString(key), value);
		editor.commit();
	}

	private static boolean getBoolean(String key, boolean def) {
		// The String-key overloads skip resource lookup and are used for caller-built keys such as
		// the lot-number flags.
		return getSharedPreferences().getBoolean(key, def);
	}

	private static void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	private static String getString(int key, String def) {
		return getSharedPreferences().getString(QsyApplication.getInstance().getString(key), def);
	}

	private static void setString(int key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(QsyApplication.getInstance().getString(key), value);
		editor.commit();
	}

	public static void setUserName(String username) {
        if (username == null) {
            // Null is stored as "", so username() never yields null.
            username = "";
        }
		setString(R.string.account_username_key, username);
	}

	public static void setPassword(String password) {
        if (password == null) {
            password = "";
        }
		setString(R.string.account_password_key, password);
	}
	
	public static void setSid(String sid) {
        if (sid == null) {
            sid = "";
        }
		setString(R.string.account_sid_key, sid);
	}

	public static void setRole(int role) {
		setInt(R.string.account_role,role);
	}

	public static int getRole() {
		return getInt(R.string.account_role,0);
	}

	public static void setName(String name) {
        if (name == null) {
            name = "";
        }
		setString(R.string.account_name_key, name);
	}

	public static String username() {
		return getString(R.string.account_username_key, "");
	}

	public static String password() {
		return getString(R.string.account_password_key, "");
	}
	
	public static String sid() {
		return getString(R.string.account_sid_key, "");
	}

	public static String name() {
		return getString(R.string.account_name_key, "");
	}

	public static void setMobile(String mobile) {
		if (mobile == null) {
			mobile = "";
		}
		setString(R.string.account_mobile_key, mobile);
	}

	public static String mobile() {
		return getString(R.string.account_mobile_key, "");
	}
	
	public static void setHeartBeatTime(long heartBeatTime) {
		setLong(R.string.heart_beat_time_key, heartBeatTime);
		// Stamps the wall-clock time of each interval change, so heartBeatChangeTime reflects the
		// most recent setHeartBeatTime call.
		setHeartBeatChangeTime(System.currentTimeMillis());
	}
	
	public static long heartBeatTime() {
		// The default is 15 * 60 * 1000 = 900000 ms (15 minutes) until an interval is stored.
		return getLong(R.string.heart_beat_time_key, 15 * 60 * 1000);
	}

	public static void setHeartBeatChangeTime(long heartBeatChangeTime) {
		setLong(R.string.heart_beat_change_time_key, heartBeatChangeTime);
	}
	
	public static long heartBeatChangeTime() {
		// 0 means no interval change has been recorded yet.
		return getLong(R.string.heart_beat_change_time_key, 0);
	}
	
	public static void setAccountId(long accountId) {
		setLong(R.string.account_accountid_key, accountId);
	}
	
	public static long accountId() {
		// -1 means no account; AccountManager's clearing methods write the same -1.
		return getLong(R.string.account_accountid_key, -1);
	}

	public static void setMemberId(long memberId) {
		setLong(R.string.account_memberid_key, memberId);
	}

	public static long memberId() {
		return getLong(R.string.account_memberid_key, -1);
	}
	
	public static void setLevel(int level) {
		setInt(R.string.account_level_key, level);
	}

	public static int level() {
		return getInt(R.string.account_level_key, -1);
	}

	public static void setCityId(long cityId) {
		setLong(R.string.city_id, cityId);
	}

	public static long cityId() {
		return getLong(R.string.city_id, -1);
	}
	
	public static void setCityName(String name) {
		// Unlike most String setters, null is passed through; putString treats null as removal, so
		// cityName then falls back to "".
		setString(R.string.city_name, name);
	}

	public static String cityName() {
		return getString(R.string.city_name, "");
	}
	
	private static String getString(int key, int def) {
		// def is a string resource id whose text becomes the fallback.
		return getString(key, QsyApplication.getInstance().getString(def));
	}

	public static void setOrderList(String id, String name) {
		// Stored in the separate orderData file under the caller's id, used verbatim as the key.
		SharedPreferences sharedPreferences = QsyApplication.getInstance().getSharedPreferences("orderData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(id, name); // Storing string
		editor.commit(); // commit changes
	}

	public static String getOrderList(String id) {
		SharedPreferences sharedPreferences = QsyApplication.getInstance().getSharedPreferences("orderData", Context.MODE_PRIVATE);
		return sharedPreferences.getString(id, "");
	}

	public static void setMobileCode(String mobileCode) {
		if (mobileCode == null) {
			mobileCode = "";
		}
		setString(R.string.mobile_code, mobileCode);
	}

	public static String getMobileCode() {
		return getString(R.string.mobile_code, "");
	}

	public static void setPhone(String phone) {
		if (phone == null) {
			phone = "";
		}
		setString(R.string.phone, phone);
	}

	public static String getPhone() {
		return getString(R.string.phone, "");
	}

	public static void setMobileCodeRetrieve(String mobileCode) {
		if (mobileCode == null) {
			mobileCode = "";
		}
		setString(R.string.mobile_code_retrieve, mobileCode);
	}

	public static String getMobileCodeRetrieve() {
		return getString(R.string.mobile_code_retrieve, "");
	}

	public static void setPhoneRetrieve(String phone) {
		if (phone == null) {
			phone = "";
		}
		setString(R.string.phone_retrieve, phone);
	}

	public static String getPhoneRetrieve() {
		return getString(R.string.phone_retrieve, "");
	}

	public static void setUserId(String userId) {
		if (userId == null) {
			userId = "";
		}
		setString(R.string.userId, userId);
	}

	public static String getUserId() {
		return getString(R.string.userId, "");
	}

	public static void setChannelId(String channelId) {
		if (channelId == null) {
			channelId = "";
		}
		setString(R.string.channelId, channelId);
	}

	public static String getChannelId() {
		return getString(R.string.channelId, "");
	}
	
	public static boolean firstStart() {
		// Reads true until setFirstStart(false) is stored.
		return getBoolean(R.string.first_start, true);
	}

	public static void setLotNoUpdated(String key, boolean isLotNoUpdated) {
		// key is used verbatim, so each distinct key string has its own flag, false until set.
		setBoolean(key, isLotNoUpdated);
	}

	public static boolean isLotNoUpdated(String key) {
		return getBoolean(key, false);
	}

	public static void setFirstStart(boolean first) {
		setBoolean(R.string.first_start, first);
	}

	public static boolean hasNewItemInFind() {
		// Defaults to true, so a fresh install reports new items until this is set to false.
		return getBoolean(R.string.find_new_item, true);
	} 
	
	public static void setHasNewItemInFind(boolean hasNewItem) {
		setBoolean(R.string.find_new_item, hasNewItem);
	}
	
	public static boolean hasNewPromotionInFind() {
		return getBoolean(R.string.find_new_promotion, true);
	} 
	
	public static void setHasNewPromotionInFind(boolean hasNewPromotion) {
		setBoolean(R.string.find_new_promotion, hasNewPromotion);
	}

	public static void setNewVersion(String newVersion) {
		if (newVersion == null) {
			newVersion = "";
		}
		setString(R.string.newVersionName, newVersion);
	}

	public static String getNewVersion() {
		return getString(R.string.newVersionName, "");
	}

	public static void setOpenId(String openId) {
		// TextUtils.isEmpty treats null and "" alike, so both store "".
		if (TextUtils.isEmpty(openId)) {
			openId = "";
		}
		setString(R.string.quick_login_openid, openId);
	}
	public static String getUnionId() {
		return getString(R.string.quick_login_unionId, "");
	}

	public static void setUnionId(String unionId) {
		if (TextUtils.isEmpty(unionId)) {
			unionId = "";
		}
		setString(R.string.quick_login_unionId, unionId);
	}

	public static String getOpenId() {
		return getString(R.string.quick_login_openid, "");
	}

	public static void setOrderId(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			orderId = "";
		}
		setString(R.string.orderId, orderId);
	}

	public static String getOrderId() {
		return getString(R.string.orderId, "");
	}

	public static void setLoginType(int loginType) {
		setInt(R.string.quick_login_login_type, loginType);
	}

	public static int getLoginType() {
		// -1 is both the default and the value AccountManager writes when clearing the account.
		return getInt(R.string.quick_login_login_type, -1);
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
	}

	public static void clearData(){
		// Only orderData is cleared; account values in the default preferences stay.
		SharedPreferences sharedPreferences = QsyApplication.getInstance().getSharedPreferences("orderData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit(); // commit changes
	}

	public static String Url(){
		return getString(R.string.url, "");
	}

	public static void setUrl(String url) {
		if (url == null) {
			url = "";
		}
		setString(R.string.url, url);
	}

	/**
	 * 设置当前apk下载状态
	 * @param isApkDownloading 当前下载状态
	 */
	public static void setIsApkDownloading(boolean isApkDownloading) {
		// Uses the resource-id overload, so the key is resolved like the other flags.
		SettingsManager.setBoolean(R.string.isApkDownloading, isApkDownloading);
	}

	/**
	 * 获取当前apk下载状态
	 * @return isApkDownloading
	 */
	public static boolean isApkDownloading() {
		// Reads false until a download state has been stored.
		return getBoolean(R.string.isApkDownloading, false);
	}
}
