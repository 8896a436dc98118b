/*
 * Settings screen with a dialer for the support number, a version check, logout, and a field that
 * replaces the server address. Logout sends a LOGIN_OUT request through DataHandler. On a zero
 * reply code it removes the stored user, stops push and opens LoginActivity. Changing the address
 * saves it with SettingsManager.setUrl, sets isExitAfterLogout and then clicks the logout button
 * in code. A successful logout then ends the process instead of opening the login screen.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestLogin;
import com.garneno.logistics.qsy.data.ResponseLogin;
import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.garneno.logistics.qsy.utils.UrlsType;
import com.garneno.logistics.qsy.utils.VersionUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.lang.reflect.Type;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private View to_contact_us,rl_version;
    private Button btnLogout;
    private TextView qmy_service_phone;
    private TextView tv_version;
    /**
     * Passed to HttpUtils.addHeader before each logout request.
     */
    private RequestHeader requestHeader = new RequestHeader();
    private LinearLayout llChangeIP;
    private EditText etChangeIp;
    private TextView tvSureChange;
    /**
     * Set only by the address change and cleared just before System.exit, so it turns the next
     * successful logout into a process exit.
     */
    boolean isExitAfterLogout=false;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        to_contact_us = view.findViewById(R.id.to_contact_us);
        rl_version = view.findViewById(R.id.rl_version);
        btnLogout = (Button) view.findViewById(R.id.logout);
        qmy_service_phone = (TextView) view.findViewById(R.id.qmy_service_phone);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setText("当前版本" + QsyApplication.mVersionName);
        btnLogout.setOnClickListener(this);
        to_contact_us.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        llChangeIP= (LinearLayout) view.findViewById(R.id.ll_change_ip);
        etChangeIp= (EditText) view.findViewById(R.id.et_change_ip);
        tvSureChange= (TextView) view.findViewById(R.id.tv_sure_change);
        // The address editor is shown for every UrlsType except ADMIN.
        if(QsyApplication.type != UrlsType.ADMIN) {
            llChangeIP.setVisibility(View.VISIBLE);
        }else {
            llChangeIP.setVisibility(View.GONE);
        }
        // Prefilled with Urls.WEB_DOMAIN so the user edits the current address rather than typing
        // it from scratch.
        etChangeIp.setText(Urls.WEB_DOMAIN);
        tvSureChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_contact_us:
                // Reads the number shown in the layout; ACTION_DIAL opens the dialer with that
                // number filled in and does not place the call.
                String phone_number=qmy_service_phone.getText().toString().trim();
                if(null!=phone_number && !phone_number.equals("")){
                    phone_number=phone_number.trim();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:"+phone_number));
                    startActivity(intent);
                }
                break;
            case R.id.rl_version:
                VersionUtils.checkVersion(getActivity());
                break;

            case R.id.tv_sure_change:
                // An empty field does nothing; any other text is saved as entered.
                if(!TextUtils.isEmpty(etChangeIp.getText())){
                    String url=etChangeIp.getText().toString();
                    SettingsManager.setUrl(url);
                    isExitAfterLogout=true;
                    // callOnClick runs this same onClick through the logout case, so saving the
                    // address leads straight into the logout request.
                    btnLogout.callOnClick();
                }
                break;

            case R.id.logout:
                RequestLogin requestLoginOut = new RequestLogin();
                requestLoginOut.setSessionId(SettingsManager.sid());
                HttpUtils.addHeader(requestHeader);
                requestLoginOut.setRequestHeader(requestHeader);
                new DataHandler(getActivity(), requestLoginOut, Urls.LOGIN_OUT, new DataHandler.DataListener() {
                    @Override
                    public void getDataStart() {

                    }

                    @Override
                    public void getDataSuccess(String result) {
                        Type type = new TypeToken<ResponseLogin>() {
                        }.getType();
                        ResponseLogin responseLogin;
                        try {
                            // Parsing and header access sit inside the try, so a reply Gson cannot
                            // parse, or one without a header, ends in the generic failure toast.
                            responseLogin = new Gson().fromJson(result, type);
                            if (responseLogin.getResponseHeader().getRespCode() == 0) {
                                Toaster.showShort(getActivity(), "退出登录成功");
                                AccountManager.getInstance().removeUser();
                                QsyApplication.getInstance().stopPush();
                                // When the logout came from an address change, the process ends
                                // here and the login screen is never started.
                                if(isExitAfterLogout){
                                    isExitAfterLogout=false;
                                    System.exit(0);
                                }
                                // Otherwise the login screen opens and the current activity
                                // finishes.
                                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                                getActivity().finish();
                            } else {
                                String msg = responseLogin.getResponseHeader().getRespMessage();
                                Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(msg));
                            }
                        }catch (Exception e){
                                e.printStackTrace();
                                Toaster.showShort(getActivity(), "服务器响应失败");
                        }
                    }

                    @Override
                    public void getDataFailure() {

                    }
                }).start();
                ((MainActivity) getActivity()).isShowed = false;
                break;
        }

    }
}
