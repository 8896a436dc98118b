/*
 * Base for the app's activities. It makes the status bar translucent and pads a header down by the
 * status bar height, and it reads system dimensions such as the navigation bar height. It also
 * routes runtime permission answers back to the PermissionUtils that asked. Requests are
 * registered with addPermissionRequest and kept until a matching answer arrives in
 * onRequestPermissionsResult, which removes that entry and hands it the result. selectPictures
 * ties these together to open the image picker only after storage permission is granted.
 */
package com.garneno.logistics.qsy.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.garneno.logistics.qsy.utils.PermissionUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 所有页面的基类：沉浸式状态栏、导航栏高度、运行时权限结果转发
 */
public class BaseActivity extends AppCompatActivity {

    /** 已向系统申请、尚未得到答复的权限申请，最近的在后 */
    private final List<PermissionUtils> mPermissionRequests = new ArrayList<>();

    /**
     * Returns a new PermissionUtils on each call and does not add it to the pending list.
     */
    public PermissionUtils getPermissionUtils(PermissionUtils.OnPermissionListener listener) {
        return new PermissionUtils(listener);
    }

    /**
     * An entry stays in the list until an answer that matches it removes it.
     */
    public void addPermissionRequest(PermissionUtils request) {
        mPermissionRequests.add(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 答复交回发起这次申请的 PermissionUtils（取消时为最近的一次）
        for (int i = mPermissionRequests.size() - 1; i >= 0; i--) {
            if (mPermissionRequests.get(i).isAnswerTo(requestCode, permissions)) {
                // remove(i) returns the entry, so it is already out of the list when its callback
                // runs.
                mPermissionRequests.remove(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    /**
     * 有存储权限时打开图片选择上传页，上传成功以结果码 1 返回 onActivityResult；拒绝时提示去设置里允许存储权限
     */
    protected void selectPictures(final String drugCode, final String orderCode, final int position) {
        // Asks for both storage permissions with request code 1. On grant, the picker starts with
        // request code 0 and gets the drug code, order code and list position as extras.
        getPermissionUtils(new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(BaseActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("drugCode", drugCode);
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("position", position);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onPermissionDenied() {
                // The dialog's click listener only shows a toast that points the user to the
                // system settings.
                PermissionUtils.showPermissionManagerDialog(BaseActivity.this, "存储",
                        Manifest.permission.WRITE_EXTERNAL_STORAGE + "," + Manifest.permission.READ_EXTERNAL_STORAGE,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toaster.showShort(BaseActivity.this, "请前往设置允许存储权限");
                            }
                        });
            }
        }).requestPermissions(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 透明状态栏，并把标题栏下移状态栏的高度
     */
    protected void setImmerseLayout(View view) {
        // Before KitKat, or when no view is given, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The top padding equals the status bar height in pixels, or 0 when the system
            // resource is not found. Any existing padding on the other three sides is replaced by
            // 0.
            view.setPadding(0, getDimension(this, "status_bar_height"), 0, 0);
        }
    }

    public boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // Looks up the framework boolean by name. getIdentifier returns 0 when it does not exist,
        // which gives false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    public int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    /**
     * Resolves a framework dimen by name and returns its size in pixels, or 0 when the id is 0
     * (not found).
     */
    private static int getDimension(Context context, String name) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier(name, "dimen", "android");
        return id > 0 ? rs.getDimensionPixelSize(id) : 0;
    }
}
