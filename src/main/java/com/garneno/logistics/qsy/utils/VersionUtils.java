/*
 * Asks the server for the latest version through ObtainLatestVesionTask and, when it is newer than
 * the installed code, offers an upgrade suited to the current connection. On mobile data a
 * confirmation dialog starts QmyUpgradeService directly; on Wi-Fi a non-cancelable dialog first
 * requests storage permissions and starts the service only if no APK download is already running.
 * isNeedUpdate stays silent when already current, while checkVersion tells the user so.
 */
package com.garneno.logistics.qsy.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.garneno.logistics.qsy.Constant;
import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.data.ObjectResult;
import com.garneno.logistics.qsy.data.VersionVO;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.service.QmyUpgradeService;
import com.garneno.logistics.qsy.version.ObtainLatestVesionTask;
import com.github.kevinsawicki.wishlist.Toaster;

import java.lang.reflect.Field;

public class VersionUtils implements Constant {
    public static final boolean isForceUpdate = true;
    /**
     * Only showUpdateDialog writes this shared builder, replacing any earlier one on each call.
     */
    private static AlertDialog.Builder builder;

    public static void isNeedUpdate(final Context context) {
        new ObtainLatestVesionTask(context) {
            @Override
            protected void onSuccess(ObjectResult<VersionVO> result) throws Exception {
                super.onSuccess(result);

                // A null result or any non-zero status ends the check silently.
                if (result == null || result.getStatus() != 0) {
                    return;
                }
                // The latest version is saved before comparing, so it is recorded even when no
                // update is offered.
                SettingsManager.setNewVersion("" + result.getData().getVersion());
                // Installed code is converted to Float and compared numerically, e.g. installed 3
                // against server 4 offers the update, while 4 against 4 does not.
                if (Float.valueOf(QsyApplication.mVersionCode) < result.getData().getVersion()) {

                    // The state is queried separately for each branch; a state other than mobile,
                    // Wi-Fi or none shows nothing.
                    if (NetworkUtils.getNetworkState(this.context) == NetworkUtils.MOBILE) {
                        showNetworkStatus(result.getData(), this.context);
                    }

                    if (NetworkUtils.getNetworkState(this.context) == NetworkUtils.WIFI) {
                        showUpdateDialog(result.getData(), this.context);
                    }
                    if (NetworkUtils.getNetworkState(this.context) == NetworkUtils.NONE) {

                        Toast.makeText(this.context, R.string.check_new_version_no_network, Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }.start();
    }

    /**
     * Same flow as isNeedUpdate, plus a toast when already current; the context must be an
     * Activity for that toast's cast.
     */
    public static void checkVersion(final Context context) {
        new ObtainLatestVesionTask(context) {
            @Override
            protected void onSuccess(ObjectResult<VersionVO> result) throws Exception {
                super.onSuccess(result);

                if (result == null || result.getStatus() != 0) {
                    return;
                }
                SettingsManager.setNewVersion("" + result.getData().getVersion());
                if (Float.valueOf(QsyApplication.mVersionCode) < result.getData().getVersion()) {

                    if (NetworkUtils.getNetworkState(this.context) == NetworkUtils.MOBILE) {
                        showNetworkStatus(result.getData(), this.context);
                    }

                    if (NetworkUtils.getNetworkState(this.context) == NetworkUtils.WIFI) {
                        showUpdateDialog(result.getData(), this.context);
                    }
                    if (NetworkUtils.getNetworkState(this.context) == NetworkUtils.NONE) {

                        Toast.makeText(this.context, R.string.check_new_version_no_network, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toaster.showShort((Activity) this.context, "您已是最新版本！");
                }


            }
        }.start();
    }

    @SuppressWarnings("deprecation")
    private static void showNetworkStatus(final VersionVO v, final Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("检测到新版本,您当前使用的是3G网络环境,确认下载?");
        builder.setMessage(v.getMsg());
        builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            // 点击"确认"按钮之后的事件

            public void onClick(DialogInterface dialog, int which) {

                Intent it = new Intent(c, QmyUpgradeService.class);
                it.putExtra("DOWNLOAD_URL", v.getUrl());
                c.startService(it);
            }
        }).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
            // 点击"返回"按钮之后的事件


            public void onClick(DialogInterface dialog, int which) {
                // Declining finishes MainActivity when that is the dialog's context; from any
                // other context the button only closes the dialog.
                if (c instanceof MainActivity) {
                    ((MainActivity) c).finish();
                }

            }
        });
        builder.show();
    }

    @SuppressWarnings("deprecation")
    private static void showUpdateDialog(final VersionVO v, final Context c) {
        builder = new AlertDialog.Builder(c);
        builder.setTitle("检测到新版本");
        builder.setMessage(v.getMsg());
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            // 点击"确认"按钮之后的事件

            public void onClick(final DialogInterface dialog, int which) {
                // Storage permissions are requested with request code 1; the download starts only
                // from the granted callback.
                new PermissionUtils(new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // When SettingsManager reports an APK download already running, no second
                        // service start is made; a toast asks the user to wait.
                        if (!SettingsManager.isApkDownloading()) {
                            Intent it = new Intent(c, QmyUpgradeService.class);
                            it.putExtra("DOWNLOAD_URL", v.getUrl());
                            c.startService(it);
                        } else {
                            Toaster.showShort((Activity) c, "正在下载请稍候！");
                        }
                        // Reflectively sets the dialog superclass's mShowing to false and then
                        // dismisses; if the field lookup or write fails, the exception is printed
                        // and dismiss is skipped.
                        try {
                            /**通过反射，设置是否关闭对话框**/
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);                    //true表示关闭，false表示不关闭
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        // On denial the permission names go in as one comma-joined string, and the
                        // listener passed here only shows a reminder toast.
                        PermissionUtils.showPermissionManagerDialog((Activity) c, "存储", Manifest.permission.WRITE_EXTERNAL_STORAGE + "," + Manifest.permission.READ_EXTERNAL_STORAGE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toaster.showShort((Activity) c, "请前往设置允许存储权限");
                            }
                        });
                    }
                }).requestPermissions(c, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // 点击"返回"按钮之后的事件


            public void onClick(DialogInterface dialog, int which) {
                if (c instanceof MainActivity) {
                    ((MainActivity) c).finish();
                }

            }
        });
        // Non-cancelable, so back presses and outside taps cannot close it; the user must choose
        // download or cancel.
        builder.setCancelable(false);
        builder.show();
    }

}
