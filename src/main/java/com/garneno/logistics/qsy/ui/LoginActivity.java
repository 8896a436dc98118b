/*
 * Login screen where a RadioGroup swaps a login fragment into the container. The normal-login
 * button shows NormalLoginFragment, and any other checked id shows QuickMessageLoginFragment. The
 * listener is attached before the initial check, so that check itself loads the first fragment.
 */
package com.garneno.logistics.qsy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.garneno.logistics.qsy.R;
import com.github.kevinsawicki.wishlist.Toaster;

/**
 * 登录页：短信验证码登录和账号密码登录两种方式切换
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        RadioGroup rgLogin = (RadioGroup) findViewById(R.id.rg_login);
        rgLogin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment f = checkedId == R.id.rb_normal_login ? NormalLoginFragment.newInstance()
                        : QuickMessageLoginFragment.newInstance();
                // replace removes whichever login fragment was shown before.
                getSupportFragmentManager().beginTransaction().replace(R.id.login_container, f).commit();
            }
        });
        // type：自动登录失败后跳转过来，提示重新登录
        if (getIntent().getBooleanExtra("type", false)) {
            Toaster.showShort(this, "登录已失效，请重新登录");
        }
        // The quick-login option is checked only on first creation. After recreation, the fragment
        // manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            rgLogin.check(R.id.rb_quick_login);
        }
    }
}
