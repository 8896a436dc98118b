/*
 * Wraps one runtime-permission request and reports its outcome through OnPermissionListener.
 * requestPermissions stores the code and permissions, then answers at once (before Android M, or
 * when every permission is already granted), or registers with a BaseActivity and asks the
 * platform, or reports denial when the context is not an Activity. The activity later matches the
 * result with isAnswerTo and passes it to onRequestPermissionsResult. The static dialog helpers
 * stand apart and send the user to the app's system settings page.
 */
package com.garneno.logistics.qsy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.garneno.logistics.qsy.ui.BaseActivity;

import java.util.Arrays;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    private final OnPermissionListener listener;
    private int requestCode;
    private String[] permissions;

    public PermissionUtils(OnPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * 已有权限（或系统低于 6.0）时立即回调 onPermissionGranted；否则由页面申请，结果经 onRequestPermissionsResult 返回
     * （BaseActivity 把结果交回发起申请的这一个 PermissionUtils）
     */
    public void requestPermissions(Context context, int requestCode, String... permissions) {
        // Stored before any branch so isAnswerTo can match the later result; a second call on the
        // same object replaces the earlier request.
        this.requestCode = requestCode;
        this.permissions = permissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(context, permissions)) {
            listener.onPermissionGranted();
        } else if (context instanceof Activity) {
            // Only a BaseActivity is registered here; a plain Activity still gets the system
            // prompt, but without this registration.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).addPermissionRequest(this);
            }
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        } else {
            listener.onPermissionDenied();
        }
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted, so an empty array counts as granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 结果是否答复本次申请：请求码与权限相同；权限为空是申请被取消
     */
    public boolean isAnswerTo(int requestCode, String[] permissions) {
        // An empty permissions array is accepted with any matching code, since the platform
        // reports a cancelled request that way; otherwise order and content must equal the stored
        // array.
        return requestCode == this.requestCode && (permissions.length == 0 || Arrays.equals(permissions, this.permissions));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One refusal among several permissions is enough to report denial, and an empty result
        // from a cancelled request also ends in denial below, so exactly one callback fires.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        if (grantResults.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * 提示用户到设置中打开权限
     */
    public static void showPermissionManagerDialog(final Activity activity, String permName, String permissions,
                                                   final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("需要" + permName + "权限才能使用该功能，请在设置中允许")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(activity);
                        // The caller's listener still runs after settings open, so both buttons
                        // end in the same callback.
                        listener.onClick(dialog, which);
                    }
                })
                .setNegativeButton("取消", listener)
                .show();
    }

    public static void showPermissionManagerDialog(Activity activity, DialogInterface.OnClickListener listener) {
        showPermissionManagerDialog(activity, "通知", null, listener);
    }

    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
