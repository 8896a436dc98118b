package com.garneno.logistics.qsy.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.garneno.logistics.qsy.utils.PermissionUtils;

/**
 * 所有页面的基类：沉浸式状态栏、导航栏高度、运行时权限结果转发
 */
public class BaseActivity extends AppCompatActivity {

    private PermissionUtils mPermissionUtils;

    public PermissionUtils getmPermissionUtils(PermissionUtils.OnPermissionListener listener) {
        mPermissionUtils = new PermissionUtils(listener);
        return mPermissionUtils;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionUtils != null) {
            mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 透明状态栏，并把标题栏下移状态栏的高度
     */
    protected void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            view.setPadding(0, getDimension(this, "status_bar_height"), 0, 0);
        }
    }

    public boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    public int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    private static int getDimension(Context context, String name) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier(name, "dimen", "android");
        return id > 0 ? rs.getDimensionPixelSize(id) : 0;
    }
}
