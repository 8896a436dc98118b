/*
 * Handles login state by posting credentials to the server, parsing the JSON reply with Gson, and
 * persisting the returned Account fields through SettingsManager's static setters. Reads such as
 * getSid and hasLogin go straight to SettingsManager, so the stored preferences hold the account
 * state and this class keeps none of its own. autoLogin replays login with the saved mobile and
 * password, and wipes the stored account when that fails. One instance is created and registered
 * with the application when the class is first loaded.
 */
package com.garneno.logistics.qsy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.Constant;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.QsyRequest;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.WrappedHttpRequest;
import com.garneno.logistics.qsy.data.Account;
import com.garneno.logistics.qsy.data.ObjectResult;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;

import java.lang.reflect.Type;

/**
 * Handle account related stuff
 */
public class AccountManager {

	private static final AccountManager instance = new AccountManager();

	static {
		// Static initializers run in textual order, so instance is already built when addManager
		// receives it.
		QsyApplication.getInstance().addManager(instance);
	}

	public static AccountManager getInstance() {
		return instance;
	}

	/**
	 * login
	 *
	 * @param mobile
	 * @param password
	 * @return null if the server returned nothing
	 */
	public ObjectResult<Account> login(final String mobile, String password) {
		// The return is null when the response body is empty, and a parsed result otherwise,
		// whatever its status.
		QsyRequest request = new QsyRequest(Urls.SMS_LOGIN);
		request.addParam("username", mobile);
		request.addParam("password", password);
		String resp = WrappedHttpRequest.post(request);
		ObjectResult<Account> r = null;
		if (!TextUtils.isEmpty(resp)) {
			Type type = new TypeToken<ObjectResult<Account>>() {
			}.getType();
			r = new Gson().fromJson(resp, type);
			Account info = r.getData();
			// Account fields are saved only when status is 0 and data is present; any other status
			// is still returned to the caller, but nothing is stored.
			if (r.getStatus() == 0) {
				// 保存用户信息
				if (info != null) {
					// The plain password argument is attached first because saveAccountInfo stores
					// info.getOrginPassword, which autoLogin later reads back as the saved
					// password.
					info.setOrginPassword(password);
					info.setLoginType(Constant.LOGIN_TYPE_NORMAL);
					saveAccountInfo(info);
				}
			}
		}
		return r;
	}

	/**
	 * 用户退出登录，执行信息清空操作
	 */
	public void removeUser() {
		// 清空用户信息
		SettingsManager.setUserName(null);
		SettingsManager.setPassword(null);
		SettingsManager.setSid(null);
		SettingsManager.setAccountId(-1L);
		SettingsManager.setMemberId(-1L);
		SettingsManager.setMobile(null);
		SettingsManager.setName(null);
		SettingsManager.setLevel(-1);
		SettingsManager.setLoginType(-1);
		SettingsManager.setOpenId(null);
		SettingsManager.setUnionId(null);
		// Same sentinels as removeAccountInfo (-1 for ids, level and login type; the setters turn
		// null into ""), but role is also reset, to 0.
		SettingsManager.setRole(0);
	}

	public String getSid() {
		return SettingsManager.sid();
	}

	public boolean hasLogin() {
		// Login state is inferred only from a non-empty stored sid; clearing stores "", which
		// reads as logged out.
		return !TextUtils.isEmpty(SettingsManager.sid());
	}

	public String getName() {
		return SettingsManager.name();
	}

	public String getMobile() {
		return SettingsManager.mobile();
	}

	public long getMemberId() {
		return SettingsManager.memberId();
	}

	/**
	 * store account information
	 *
	 * @param info
	 */
	public void saveAccountInfo(Account info) {
		// Role is not written here, so a previously stored role survives a new login until
		// removeUser resets it.
		SettingsManager.setUserName(info.getUsername());
		SettingsManager.setPassword(info.getOrginPassword());
		SettingsManager.setSid(info.getSid());
		SettingsManager.setAccountId(info.getAccountId());
		SettingsManager.setMemberId(info.getMemberId());
		SettingsManager.setMobile(info.getMobile());
		SettingsManager.setName(info.getName());
		SettingsManager.setLevel(info.getLevel());
		SettingsManager.setOpenId(info.getOpenId());
		SettingsManager.setLoginType(info.getLoginType());
		SettingsManager.setUnionId(info.getUnionId());
	}

	public void setCachedNickName(String nickName) {
		SettingsManager.setName(nickName);
	}


	public String getUserName() {
		return SettingsManager.username();
	}

	public String getPassword() {
		return SettingsManager.password();
	}

	public String getOpenId() {
		return SettingsManager.getOpenId();
	}

	public int getLoginType() {
		return SettingsManager.getLoginType();
	}

	public String getUnionId() {
		return SettingsManager.getUnionId();
	}

	public void qsyAutoLogin(final Context context) {
		DataHandler handler = new DataHandler(context, "aaa", new DataHandler.DataListener() {
			@Override
			public void getDataStart() {

			}

			@Override
			public void getDataSuccess(String result) {
			}

			@Override
			public void getDataFailure() {

			}
		});
		handler.start();
	}

	/**
	 * 使用已保存的账号信息自动登录
	 *
	 * @return 是否登录成功
	 */
	public boolean autoLogin() {
		AccountManager accountManager = AccountManager.getInstance();
		String userName = accountManager.getUserName();
		String password = accountManager.getPassword();
		String mobile = accountManager.getMobile();

		ObjectResult<Account> res = null;

		// Since a non-empty mobile already satisfies the first clause, this needs both mobile and
		// password. For example, username "a", mobile "", password "p" sends no request, so res
		// stays null and the data is wiped.
		if ((!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(mobile)) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(mobile)) {
			res = accountManager.login(mobile, password);
		}

		Boolean autoLoginSucc = false;

		// Success here is decided by res.ok(), separately from the status == 0 test that login
		// uses to decide whether to save.
		if (res != null && res.ok()) {
			autoLoginSucc = true;
		}

		// Any failure, including a skipped request, clears the stored credentials, so hasLogin
		// returns false afterwards.
		if (!autoLoginSucc) {
			// 自动登录时，登录出现失败的情况下，执行清除用户数据操作
			removeAccountInfo();
		}

		return autoLoginSucc;
	}

	/**
	 * 清空用户信息
	 */
	public void removeAccountInfo() {
		// Same resets as removeUser, except that role is left unchanged.
		SettingsManager.setUserName(null);
		SettingsManager.setPassword(null);
		SettingsManager.setSid(null);
		SettingsManager.setAccountId(-1L);
		SettingsManager.setMemberId(-1L);
		SettingsManager.setMobile(null);
		SettingsManager.setName(null);
		SettingsManager.setLevel(-1);
		SettingsManager.setLoginType(-1);
		SettingsManager.setOpenId(null);
		SettingsManager.setUnionId(null);
	}
}
