/*
 * Drives a phone-number-and-SMS-code login screen. Edits to either field rerun
 * refreshLoginBtnStatus, which enables the submit button once the phone has 11 characters and a
 * code is typed. The send-code button checks the phone and posts it to Urls.VERIFY_CODE. When the
 * server answers with code 0, a 60-second TimeCount disables that button and writes its remaining
 * milliseconds and the phone to SettingsManager on every tick, and onResume reads these to restart
 * the count. The submit button checks both fields again and posts them to Urls.SMS_LOGIN. Success
 * stores the session and role, opens MainActivity and finishes the host activity.
 */
package com.garneno.logistics.qsy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import java.lang.reflect.Type;

public class QuickMessageLoginFragment extends BaseFragment implements View.OnClickListener{

    private EditText phone;
    private EditText verifyCode;
    private Button btnSendVerifyCode;
    private Button messageLoginBtn;

    /**
     * Hold the text last read from the two fields; refreshLoginBtnStatus, onClick and TimeCount's
     * own refresh each overwrite them before use, so they are never read stale across calls.
     */
    private String mobile;
    private String mobileCode;

    private  String sid;

    /**
     * One header object is shared by both requests and filled by HttpUtils.addHeader before each
     * send, so a field set for one request (the user id "0" in submitMessageQuickLogin) stays on
     * the object when the other request reuses it.
     */
    private RequestHeader requestHeader = new RequestHeader();
    private RequestLogin requestLogin;
    private RequestLogin requestVerifyCode;
    /**
     * Stays null until a countdown starts, either after a code is sent or in onResume; onResume
     * treats null as "no timer running here yet" before restarting one from the stored time.
     */
    private TimeCount mTimeCountMessageLogin;

    public static QuickMessageLoginFragment newInstance() {
        return new QuickMessageLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.f_quick_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phone = (EditText) view.findViewById(R.id.phone);
        verifyCode = (EditText) view.findViewById(R.id.verify_code);
        btnSendVerifyCode = (Button) view.findViewById(R.id.btn_send_verify_code);
        messageLoginBtn = (Button) view.findViewById(R.id.submit);

        // Both fields share one watcher, so typing in either reruns the button check.
        phone.addTextChangedListener(editWatcher);
        verifyCode.addTextChangedListener(editWatcher);

        btnSendVerifyCode.setOnClickListener(this);
        messageLoginBtn.setOnClickListener(this);
    }

    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only this callback acts, so the check runs once per finished edit.
            refreshLoginBtnStatus();
        }
    };

    /**
     * The button changes only while the phone has exactly 11 characters. For example, with 11
     * digits and a code typed, the button is enabled; deleting one digit leaves it enabled,
     * because the outer condition is then false and nothing is reset. onClick therefore checks the
     * length again before sending.
     */
    private void refreshLoginBtnStatus() {
        mobile = phone.getText().toString();
        mobileCode = verifyCode.getText().toString();
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            if(TextUtils.isEmpty(mobileCode)){
                messageLoginBtn.setTextColor(Color.parseColor("#9fcff1"));
                messageLoginBtn.setEnabled(false);
            }else {
                messageLoginBtn.setTextColor(Color.parseColor("#ffffff"));
                messageLoginBtn.setEnabled(true);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The two buttons share this listener and are told apart by view id.
        switch (v.getId()){
            case R.id.submit:
                mobile = phone.getText().toString();
                mobileCode = verifyCode.getText().toString();
                // An empty phone and a phone of the wrong length show the same message.
                if(TextUtils.isEmpty(mobile)){
                    Toast.makeText(getActivity(),"请填写正确的手机号码,手机号码为11位数字",Toast.LENGTH_SHORT).show();
                }else {
                    if(mobile.length() != 11){
                        Toast.makeText(getActivity(),"请填写正确的手机号码,手机号码为11位数字",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(mobileCode)){
                        Toast.makeText(getActivity(),"请填写验证码",Toast.LENGTH_SHORT).show();
                    }else {
                        // A blank push channel id only warns; the login request is still sent.
                        if(SettingsManager.getChannelId().equals("")){
                            Toast.makeText(getActivity(),"未绑定极光推送，可能收不到推送消息。如有需要，请重新登陆", Toast.LENGTH_SHORT).show();
                        }
                        submitMessageQuickLogin(mobile,mobileCode);
                    }
                }
                break;
            case R.id.btn_send_verify_code:
                mobile = phone.getText().toString();
                // No request goes out unless the phone is non-empty and exactly 11 characters
                // long.
                if(TextUtils.isEmpty(mobile)){
                    Toaster.showShort(getActivity(), "请填写手机号码");
                }else {
                    if(mobile.length() != 11){
                        Toaster.showShort(getActivity(),"请填写正确的手机号码,手机号码为11位数字");
                    }else {
                        // The countdown does not start here but only after the server accepts the
                        // request, so a rejected number leaves the button usable.
                        sendVerifyCode(mobile);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a countdown left running earlier, unless this fragment's own timer already runs
        // it. SettingsManager holds the remaining milliseconds from the last tick, e.g. "42000",
        // which restarts a 42 s timer. Long.valueOf throws if that stored value is not numeric.
        if(mTimeCountMessageLogin == null && !"".equalsIgnoreCase(SettingsManager.getMobileCode()) &&
                !"".equalsIgnoreCase(SettingsManager.getPhone())){
            phone.setText(SettingsManager.getPhone());
            mTimeCountMessageLogin = new TimeCount(Long.valueOf(SettingsManager.getMobileCode()), 1000, SettingsManager.getPhone());
            mTimeCountMessageLogin.start();
        }
    }

    @Override
    public void onDestroy() {
        // A fragment that takes this one's place (the other tab and back, a rotation) resumes the
        // countdown from the stored time, so this timer stops; when the login screen closes it
        // runs on and clears the stored time at its end.
        if (mTimeCountMessageLogin != null && !getActivity().isFinishing()) {
            mTimeCountMessageLogin.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sets login type "1" and user id "0", attaches the phone and code, and hands the request to
     * DataHandler, which posts it to Urls.SMS_LOGIN once start() is called. The start and failure
     * callbacks do nothing, so a network failure shows nothing on screen.
     */
    private void submitMessageQuickLogin(String phoneNum,String verifyCode){
        requestLogin = new RequestLogin();

        HttpUtils.addHeader(requestHeader);
        requestLogin.setLoginType("1");
        requestHeader.setUserId("0");

        requestLogin.setRequestHeader(requestHeader);
        requestLogin.setTelnum(phoneNum);
        requestLogin.setSmscode(verifyCode);
        DataHandler dataHandler = new DataHandler(getActivity(), requestLogin, Urls.SMS_LOGIN, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String result) {
                Type type = new TypeToken<ResponseLogin>(){}.getType();
                Log.i("jzt",result);
                ResponseLogin responseLogin = new Gson().fromJson(result, type);
                // A response code of 0 means the login was accepted; any other code shows the
                // server's message instead.
                if (responseLogin.getResponseHeader().getRespCode() == 0) {
                    // The session and role are saved before MainActivity starts. Finishing the
                    // host afterwards makes onDestroy see isFinishing() as true, so a countdown
                    // still running is left to end by itself.
                    SettingsManager.setSid(responseLogin.getSessionId());
                    SettingsManager.setRole(responseLogin.getRole());
                    startActivity(new Intent(getActivity(),MainActivity.class));
                    getActivity().finish();
                    QsyApplication.getInstance().resumePush();
                } else {
                    String error = responseLogin.getResponseHeader().getRespMessage();
                    // The server message goes through subChinese before it is shown.
                    Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(error));
                }
            }

            @Override
            public void getDataFailure() {

            }
        });
        dataHandler.start();
    }

    /**
     * Sends only the header and the phone number, with no login type, to Urls.VERIFY_CODE.
     */
    private void sendVerifyCode(String phoneNum){
        requestVerifyCode = new RequestLogin();

        HttpUtils.addHeader(requestHeader);

        requestVerifyCode.setRequestHeader(requestHeader);
        requestVerifyCode.setTelnum(phoneNum);
        DataHandler dataHandler = new DataHandler(getActivity(), requestVerifyCode, Urls.VERIFY_CODE, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {

            }

            @Override
            public void getDataSuccess(String result) {
                Type type = new TypeToken<ResponseLogin>(){}.getType();
                ResponseLogin responseVerifyCode = new Gson().fromJson(result, type);
                if (responseVerifyCode.getResponseHeader().getRespCode() == 0) {
                    // A 60000 ms timer ticking every 1000 ms. The three-argument constructor also
                    // writes the phone to SettingsManager, which onResume needs in order to
                    // restore the field.
                    mTimeCountMessageLogin = new TimeCount(60000,1000,phoneNum);
                    mTimeCountMessageLogin.start();
                } else {
                    String error = responseVerifyCode.getResponseHeader().getRespMessage();
                    Toaster.showShort(getActivity(), QsyApplication.getInstance().subChinese(error));
                }
            }

            @Override
            public void getDataFailure() {

            }
        });
        dataHandler.start();
    }

    /**
     * An inner class, so its callbacks write straight to the fragment's buttons and fields. Only
     * the three-argument constructor records the phone in SettingsManager.
     */
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public TimeCount(long millisInFuture, long countDownInterval, String phoneNum){
            super(millisInFuture,countDownInterval);
            SettingsManager.setPhone(phoneNum);
        }

        @Override
        public void onFinish() {
            // Restores the send button to its clickable, white-text state and reruns the
            // submit-button check.
            btnSendVerifyCode.setText("发送验证码");
            btnSendVerifyCode.setClickable(true);
            btnSendVerifyCode.setTextColor(Color.parseColor("#ffffff"));
            refreshLoginBtnStatus();
            // Empty strings mark "no countdown pending"; onResume compares against "" and skips
            // the restart.
            SettingsManager.setMobileCode("");
            SettingsManager.setPhone("");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // On each tick the button stays unclickable and shows whole seconds left. For example,
            // 42500 ms left shows "42秒" and stores "42500", which becomes the length of the timer
            // that onResume builds.
            btnSendVerifyCode.setClickable(false);
            btnSendVerifyCode.setTextColor(Color.parseColor("#9fcff1"));
            btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒");
            SettingsManager.setMobileCode(String.valueOf(millisUntilFinished));

        }

        /**
         * Applies the same rule as the fragment's own refreshLoginBtnStatus: it enables submit
         * only for an 11-character phone with a non-empty code, and leaves the button as it is
         * otherwise.
         */
        private void refreshLoginBtnStatus() {
            mobile = phone.getText().toString();
            mobileCode = verifyCode.getText().toString();
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                if(TextUtils.isEmpty(mobileCode)){
                    messageLoginBtn.setTextColor(Color.parseColor("#9fcff1"));
                    messageLoginBtn.setEnabled(false);
                }else {
                    messageLoginBtn.setTextColor(Color.parseColor("#ffffff"));
                    messageLoginBtn.setEnabled(true);
                }

            }
        }
    }
}
