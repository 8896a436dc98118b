/*
 * Covers the app's upgrade flow. On wifi the home screen offers a newer version published on the
 * server. Choosing download requests storage permission, and a granted request starts
 * QmyUpgradeService. Robolectric records started services without running them, so tests build the
 * service themselves from the recorded intent or from one pointing at a local HttpServer. That
 * server sends exactly the bytes a test needs. The toast 下载失败 closes both failed and refused
 * downloads, so tests tell them apart by whether the APK file remains.
 */
package com.garneno.logistics.qsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.service.QmyUpgradeService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check, the download and the signature check before install. */
public class UpgradeTest extends QsyTestBase {

    private static boolean upgradeDialogShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // True only for a showing AlertDialog titled 检测到新版本; String.valueOf turns a missing title
        // into "null", which never matches.
        return d != null && d.isShowing() && "检测到新版本".equals(String.valueOf(shadowOf(d).getTitle()));
    }

    private static Intent nextStarted(boolean service, Class<?> cls) {
        Intent i;
        // Drains the application's queue of started services or activities until one matches, so
        // earlier entries are used up. With cls null an intent matches by ACTION_VIEW instead of
        // by class. Returns null once the queue is empty.
        while ((i = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls == null ? Intent.ACTION_VIEW.equals(i.getAction())
                    : i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** On wifi, a newer version published: the home's dialog, 下载, and the storage permission answered as given. */
    private void download(boolean allow) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected wifi network for the version check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // location was allowed before: the home's own request (code 1 too) answers at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Publishes version 2.0 with these notes, which the dialog must show as its message.
        server.publishVersion(2.0f, "修复若干问题");
        loginAs("courier01", "123456");
        Activity home = Screens.launch(Screens.launcher());
        waitFor("the upgrade dialog", UpgradeTest::upgradeDialogShown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", String.valueOf(shadowOf(dialog).getMessage()));
        // The positive button is the download choice; idling runs what the click posts, including
        // the storage request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the system asks for storage
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        // One answer per requested permission, both the same. When allowing, the grant is also
        // recorded in the shadow, so later permission checks agree with the answer.
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric shows no system permission dialog, so the answer is delivered by calling the
        // callback with the recorded request code.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndRefusedForForeignSignature() throws Exception {
        download(true);

        // The service intent must carry the server's apk/qsy.apk address as DOWNLOAD_URL.
        Intent download = nextStarted(true, QmyUpgradeService.class);
        assertNotNull("QmyUpgradeService started", download);
        assertEquals(server.getBaseUrl() + "apk/qsy.apk", download.getStringExtra("DOWNLOAD_URL"));
        // Built and started by hand with the recorded intent; startCommand passes flags 0 and
        // start id 1.
        Robolectric.buildService(QmyUpgradeService.class, download).create().startCommand(0, 1);
        waitFor("the refused install", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // No ACTION_VIEW activity was started after the refusal, so nothing was handed on for
        // install.
        assertEquals(null, nextStarted(false, null));
        // refused, not failed: a failed download leaves its file, a refused APK is deleted
        assertFalse(apkExists("QUSONGYAO2.0.apk"));
    }

    /** Whether the service's APK of this name lies in one of its two download folders. */
    private static boolean apkExists(String name) {
        // Joins the service's download folder to either external storage or the app's files
        // directory, so the check holds wherever the service wrote.
        String apk = QmyUpgradeService.mDownloadPath + "/" + name;
        return new File(Environment.getExternalStorageDirectory() + apk).exists()
                || new File(RuntimeEnvironment.getApplication().getFilesDir() + apk).exists();
    }

    private static ServiceController<QmyUpgradeService> startDownload(HttpServer host) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), QmyUpgradeService.class)
                .putExtra("DOWNLOAD_URL", "http://127.0.0.1:" + host.getAddress().getPort() + "/apk/qsy.apk");
        return Robolectric.buildService(QmyUpgradeService.class, it).create().startCommand(0, 1);
    }

    @Test
    public void emptyDownloadEndsAsFailed() throws Exception {
        // Length -1 tells HttpServer to send no body, so the download ends with zero bytes and
        // must clear the downloading flag.
        HttpServer host = host(ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        try {
            startDownload(host);
            waitFor("the failed download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(SettingsManager.isApkDownloading());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void secondStartKeepsTheFileBeingDownloaded() throws Exception {
        // half is released after the first byte is sent; rest holds back the second byte, keeping
        // the download open while the test acts.
        CountDownLatch half = new CountDownLatch(1), rest = new CountDownLatch(1);
        HttpServer host = host(ex -> {
            // Declares a 2-byte body but sends one byte, then waits up to 10 seconds for rest
            // before sending the second.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write('P');
            ex.getResponseBody().flush();
            half.countDown();
            try { rest.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            ex.getResponseBody().write('K');
            ex.close();
        });
        try {
            ServiceController<QmyUpgradeService> service = startDownload(host);
            assertTrue(half.await(10, TimeUnit.SECONDS));
            // A second start, id 2, arrives while the first download is held midway; the partly
            // written QUSONGYAO.apk must still exist afterwards.
            service.startCommand(0, 2);
            assertTrue(apkExists("QUSONGYAO.apk"));
            // Releases the second byte; the two bytes are no installable APK, and the run ends
            // with the 下载失败 toast.
            rest.countDown();
            waitFor("the end of the download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Released again so the handler thread is not left waiting when an assertion failed
            // early; counting down a latch already at zero does nothing.
            rest.countDown();
            host.stop(0);
        }
    }

    @Test
    public void stickyRestartWithoutIntentStopsAndFreesTheDownload() {
        // the app was killed mid-download; the system restarts the service with no intent
        SettingsManager.setIsApkDownloading(true);
        // Built without an intent and given null in onStartCommand, as a restart after the process
        // was killed; the service must stop itself and clear the flag set above.
        QmyUpgradeService service = Robolectric.buildService(QmyUpgradeService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(SettingsManager.isApkDownloading());
    }

    @Test
    public void storageRefusedShowsThePermissionDialog() throws Exception {
        // With storage refused no service is started, and the latest dialog asks the user to allow
        // storage in settings.
        download(false);
        assertEquals(null, nextStarted(true, QmyUpgradeService.class));
        assertEquals("需要存储权限才能使用该功能，请在设置中允许",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void noUpgradeWhenVersionIsCurrent() throws Exception {
        // No version is published here, so checking from the settings page gives the up-to-date
        // toast and no upgrade dialog.
        loginAs("courier01", "123456");
        Activity activity = Screens.launch(Screens.launcher());
        activity.findViewById(R.id.item_setting).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_version).performClick();
        waitFor("the up-to-date notice", () -> "您已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upgradeDialogShown());
    }
}
