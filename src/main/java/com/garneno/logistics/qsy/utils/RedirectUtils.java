/*
 * Starts MainActivity or LoginActivity with flags and an int or boolean "type" extra, so a caller
 * can jump to a given screen; the login redirect starts from the application context while the
 * others use the calling Activity.
 */
package com.garneno.logistics.qsy.utils;

import android.app.Activity;
import android.content.Intent;

import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.ui.LoginActivity;
import com.github.kevinsawicki.wishlist.ActivityUtils;

public class RedirectUtils {// 登录 首页 主页 购物车
    //跳转到登录页面
    public static void redirectToLogin() {
        QsyApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(QsyApplication.getInstance(),
                        LoginActivity.class);
                // NEW_TASK is required when starting an Activity from a non-Activity context such
                // as the application; CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity
                // on the stack and delivers this intent to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", true);
                QsyApplication.getInstance().startActivity(intent);
            }
        });
    }

    //跳转到主页首页
    public static void redirectToHome(Activity activity) {
        ActivityUtils.goHome(activity, MainActivity.class);
    }

    //跳转到主页主页
    public static void redirectToMain(Activity activity) {
        // The caller is finished before MainActivity is started; the cart redirect below leaves
        // its caller open.
        activity.finish();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The int under "type" is 2 here, 3 for profile and 4 for cart, while the login redirect
        // puts a boolean under the same key.
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }

    //跳转到主页个人中心
    public static void redirectToProfile(Activity activity) {
        activity.finish();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
    }

    //跳转到主页购物车
    public static void redirectToMainCart(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", 4);
        activity.startActivity(intent);
    }
}
