/*
 * Handles username and password login with two text fields, a button enabled while both are
 * non-empty, and a pair of eye icons that switch the password between visible and masked text.
 * Submitting sends a login request through DataHandler. On response code 0, the session id and
 * role go into SettingsManager, MainActivity starts, this activity finishes and push is resumed.
 * Any other code shows the server's message in a toast.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestLogin;
import com.garneno.logistics.qsy.data.ResponseLogin;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;

import java.lang.reflect.Type;

public class NormalLoginFragment extends BaseFragment implements View.OnClickListener {

    public static NormalLoginFragment newInstance() {
        return new NormalLoginFragment();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_normal_login, container, false);
    }

    private EditText userNameEt;
    private EditText passwordEt;
    private Button loginBtn;
    /**
     * The two icons form one toggle: onClick hides the tapped icon, shows the other one and
     * switches the password mode.
     */
    private ImageView show_password; //显示/隐藏密码
    private ImageView show_password1; //显示/隐藏密码
    private InputMethodManager imm;
    private RequestLogin requestLogin;
    /**
     * This header object is reused for every login attempt and is passed to HttpUtils.addHeader
     * again on each one.
     */
    private RequestHeader requestHeader = new RequestHeader();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userNameEt = (EditText) view.findViewById(R.id.phone);
        passwordEt = (EditText) view.findViewById(R.id.password);
        loginBtn = (Button) view.findViewById(R.id.submit);
        show_password = (ImageView) view.findViewById(R.id.show_password);
        show_password1 = (ImageView) view.findViewById(R.id.show_password1);
        userNameEt.addTextChangedListener(editWatcher);
        passwordEt.addTextChangedListener(editWatcher);
        // The field starts with plain visible text rather than masked text, the same mode as the
        // show_password1 branch of onClick.
        passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        loginBtn.setOnClickListener(this);
        show_password.setOnClickListener(this);
        show_password1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // show_password1 reveals the text and show_password masks it; moving the cursor to the
            // end keeps it after the last character once the transformation changes.
            case R.id.show_password1:
                ViewUtils.setGone(show_password1, true);
                ViewUtils.setGone(show_password, false);
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEt.setSelection(passwordEt.getText().length());//将光标移至文字末尾
                break;
            case R.id.show_password:
                ViewUtils.setGone(show_password, true);
                ViewUtils.setGone(show_password1, false);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEt.setSelection(passwordEt.getText().length());//将光标移至文字末尾
                break;
            case R.id.submit:
                doLogin();
                break;
        }
    }

    /**
     * Both fields are checked again here because the button state is refreshed only on text
     * changes, so before the first edit it keeps whatever state the layout gives it.
     */
    private void doLogin() {
        String username = userNameEt.getText().toString();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toaster.showShort(getActivity(), "用户名或密码不能为空");
        } else {
            requestLogin = new RequestLogin();
            HttpUtils.addHeader(requestHeader);
            // Login type 2 and user id 0 are fixed values sent with every attempt; the user id is
            // set after addHeader, so that value is on the header when the request is built.
            requestLogin.setLoginType("2");
            requestHeader.setUserId("0");
            requestLogin.setRequestHeader(requestHeader);
            requestLogin.setUsername(username);
            requestLogin.setPassword(password);
            new DataHandler(getActivity(), requestLogin, Urls.SMS_LOGIN, new DataHandler.DataListener() {

                @Override
                public void getDataSuccess(String result) {
                    Type type = new TypeToken<ResponseLogin>() {
                    }.getType();
                    ResponseLogin responseLogin = new Gson().fromJson(result, type);
                    if (responseLogin.getResponseHeader().getRespCode() == 0) {
                        // The session id and role are stored before MainActivity starts, because
                        // MainNewFragment reads getRole() to pick its menu and sid() for its
                        // pharmacy request.
                        SettingsManager.setSid(responseLogin.getSessionId());
                        SettingsManager.setRole(responseLogin.getRole());
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host activity keeps the back button from returning to the
                        // login screen.
                        getActivity().finish();
                        QsyApplication.getInstance().resumePush();
                    } else {
                        // The server message is passed through QsyApplication's subChinese before
                        // it is shown in a toast.
                        String msg = responseLogin.getResponseHeader().getRespMessage();
                        Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(msg));
                    }
                }

                @Override
                public void getDataFailure() {
                }

                @Override
                public void getDataStart() {
                }
            }).start();
        }
    }


    /**
     * Runs after every edit in either field, so the button tracks both fields together.
     */
    private TextWatcher editWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginBtnStatus();
        }
    };


    /**
     * If either field is empty, the button is disabled and its text dimmed to the pale colour;
     * when both are filled, it is enabled with white text.
     */
    private void refreshLoginBtnStatus() {
        String username = userNameEt.getText().toString();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            loginBtn.setTextColor(Color.parseColor("#9fcff1"));
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setTextColor(Color.parseColor("#ffffff"));
            loginBtn.setEnabled(true);
        }
    }
}
