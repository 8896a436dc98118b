/*
 * Downloads an APK of the version named by SettingsManager and hands it to the system installer,
 * showing progress in a custom notification. onStartCommand picks a path under external storage
 * when it is mounted, or under app-private storage otherwise. If a file is already there and
 * passes the package and signature check, it is installed at once. Otherwise one download thread
 * starts, guarded by SettingsManager's downloading flag, so repeated starts only refresh the
 * notification. The thread streams the HTTP body into the file and reports through a message to
 * MyHandler, which checks the file again, then either launches the installer or deletes it, and in
 * every case clears the notification and stops the service.
 */
package com.garneno.logistics.qsy.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garneno.logistics.qsy.MainActivity;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.manager.SettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * QmyUpgrade service class, downloads and installs a new APP version.
 */
@SuppressLint("NewApi")
public class QmyUpgradeService extends Service {

    /** Save the update data storage directory */
    public static String mDownloadPath = "/QSY/download";

    /**
     * Message codes the download thread sends to MyHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;

    /**
     * Allows ten seconds to connect and forty seconds of silence while reading before the HTTP
     * call fails; reads go through an 8 KB buffer.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int DATA_TIMEOUT = 40 * 1000;
    private static final int DATA_BUFFER = 8192;

    private File updateDir = null;
    private File updateFile = null;

    private String mDownloadUrl = null;

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;

    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private RemoteViews rv = null;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the service, and
     * handleMessage runs there rather than on the download thread.
     */
    private Handler updateHandler = new MyHandler(this);

    /**
     * Constructor
     */
    public QmyUpgradeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent: the download died with
        // the process, so it is marked as ended and the service stops.
        if (intent == null) {
            SettingsManager.setIsApkDownloading(false);
            stopSelf();
            return START_NOT_STICKY;
        }
        mDownloadUrl = intent.getStringExtra("DOWNLOAD_URL");

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            updateDir = new File(Environment.getExternalStorageDirectory().getPath() + mDownloadPath);
            // The version in the file name lets an APK of the same version that was already
            // downloaded be found and installed without downloading it again.
            updateFile = new File(updateDir.getPath() + "/QUSONGYAO" + SettingsManager.getNewVersion() + ".apk");
        } else {
            updateDir = new File(getFilesDir() + mDownloadPath);
            updateFile = new File(updateDir.getPath() + "/QUSONGYAO" + SettingsManager.getNewVersion() + ".apk");
        }

        if (updateDir.exists()) {
            if (updateFile.exists() && updateFile.isFile() && checkApkFile(updateFile.getPath())) {
                install(updateFile);
                this.stopSelf();
                // The base method's default start mode lets the system restart the service, which
                // then arrives with the null intent handled above.
                return super.onStartCommand(intent, flags, startId);
            } else if (!SettingsManager.isApkDownloading()) {
                // A partial or unverifiable file is removed before a new download starts; while a
                // download runs, the file is the one being written and is left alone.
                updateFile.delete();
            }
        }

        // 声明通知栏
        updateNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        updateNotification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logoicon).build();

        // 声明一个PendingIntent，当用户操作通知后执行
        updateIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity; the request code and flags are both 0.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        // 加载自定义view
        rv = new RemoteViews(getApplication().getPackageName(), R.layout.qmy_upgrade_notification);
        updateNotification.contentView = rv;
        // 设置默认值
        updateNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
        updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");

        updateNotification.contentIntent = updatePendingIntent;
        // 在通知栏显示
        updateNotificationManager.notify(0, updateNotification);

        // Start new thread to download for updating.
        if (!SettingsManager.isApkDownloading()) {
            // Only a start that finds no download flagged starts a thread; later starts also reach
            // this point but just show the notification again.
            new Thread(new updateRunnable()).start();
            SettingsManager.setIsApkDownloading(true);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Check if the file is an APK of this app, signed with the same certificates.
     *
     * @param apkFilePath
     * @return
     */
    public boolean checkApkFile(String apkFilePath) {
        boolean result = false;
        try {
            PackageManager pManager = getPackageManager();
            PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo gives null for a file it cannot parse, such as a cut-off
            // download, and that counts as not valid.
            if (pInfo == null) {
                result = false;
            } else {
                result = isSignedLikeInstalledApp(pManager, pInfo);
            }
        } catch (Exception ex) {
            // Any failure, including the installed package not being found during the signature
            // comparison, counts as not valid.
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    private boolean isSignedLikeInstalledApp(PackageManager pManager, PackageInfo archiveInfo)
            throws PackageManager.NameNotFoundException {
        // The archive must carry this app's own package name and at least one signature.
        if (!getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        PackageInfo installedInfo = pManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
            return false;
        }
        // Signatures are compared as sets, so order and repeats don't matter: an archive with {A,
        // B} matches an installed {B, A}, while {A} against {A, B} does not.
        return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
    }

    /**
     * APK file install
     *
     * @param apkFile
     */
    public void install(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The call comes from a service, which has no task of its own, so the installer must start
        // in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Download file from url to savedFile
     *
     * @param strUrl
     * @param savedFile
     * @return
     * @throws Exception
     */
    public long download(String strUrl, File savedFile) throws Exception {
        int currentSize = 0;
        long result = -1;
        int readsize = 0;
        int percent = 0;
        int tempPercent = 0;

        long updateTotalSize = 0;

        if (savedFile.exists()) {
            if (savedFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(savedFile);
                    // The byte count that available() reports for the existing file becomes the
                    // offset asked of the server.
                    currentSize = fis.available();
                } catch (IOException ex) {
                    throw ex;
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }
        }

        HttpGet get = new HttpGet(strUrl);
        if (currentSize > 0) {
            // Example: a 1,024-byte file sends RANGE: bytes=1024-, asking the server for the rest
            // from that offset.
            get.addHeader("RANGE", "bytes=" + currentSize + "-");
        }

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DATA_TIMEOUT);

        HttpClient client = new DefaultHttpClient(params);

        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            HttpResponse response = client.execute(get);
            // Only a 200 reply is read; any other status leaves result at -1, so the exception
            // below is thrown.
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                inputStream = response.getEntity().getContent();
                // getContentLength gives -1 when the length is unknown.
                updateTotalSize = response.getEntity().getContentLength();

                Header header = response.getFirstHeader("Content-Encoding");
                if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
                    // A gzip body is unpacked while it is read, so the file holds the unpacked
                    // bytes.
                    inputStream = new GZIPInputStream(inputStream);
                }
                // The stream is opened without append, so the file is written from its start.
                outputStream = new FileOutputStream(savedFile);
                byte[] data = new byte[DATA_BUFFER];
                while ((readsize = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, readsize);
                    result += readsize;
                    // The percentage is computed from the entity's content length; without one
                    // (-1) the notification stays at 0%.
                    tempPercent = (int) ((result * 100) / updateTotalSize);
                    // Example: with a total of 100,000 bytes and 8,192-byte reads, tempPercent
                    // runs 8, 16, 24 and so on. The first update runs because percent is 0. Later
                    // updates run whenever tempPercent passes percent by more than 3, and percent
                    // grows by 3 per update.
                    if (updateTotalSize > 0 && (percent == 0 || tempPercent - 3 > percent)) {
                        percent += 3;
                        // 更新状态栏上的下载进度信息
                        updateNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, tempPercent, false);
                        updateNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, tempPercent + "%");
                        updateNotificationManager.notify(0, updateNotification);
                    }
                }
                if (result < 0) {
                    // With an empty body, result is still -1 here; raising it to 0 reports a
                    // download of no bytes instead of a failure.
                    result = 0;
                }
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }

            if (inputStream != null) {
                inputStream.close();
            }
            // Shutting down the connection manager frees the client's connections whether or not
            // the copy finished.
            client.getConnectionManager().shutdown();
        }

        if (result < 0) {
            throw new Exception("Download file fail: " + strUrl);
        }

        return result;
    }

    /**
     * Thread class, for updating.
     */
    class updateRunnable implements Runnable {
        /**
         * The message is taken when the runnable is built and is sent exactly once, with its code
         * set in run.
         */
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    // mkdirs also makes any missing parent folders.
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                // The installer runs as another app: in app-private storage the APK and its
                // folders must be open to it.
                updateDir.getParentFile().setExecutable(true, false);
                updateDir.setExecutable(true, false);
                updateFile.setReadable(true, false);

                // Download data from HTTP. Any 200 reply ends here, even an empty one, and the
                // file's check decides between install and failure.
                if (download(mDownloadUrl, updateFile) >= 0) {
                    updateHandler.sendMessage(message);
                    // Clearing the flag lets a later start begin a fresh download or delete a file
                    // that failed.
                    SettingsManager.setIsApkDownloading(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception from folder setup, the HTTP call or the copy turns the same
                // message into a failure report.
                message.what = DOWNLOAD_FAIL;
                // 下载失败
                updateHandler.sendMessage(message);
                SettingsManager.setIsApkDownloading(false);
            }
        }
    }

    /**
     * Handler class, for running thread.
     */
    static class MyHandler extends Handler {

        /**
         * Holds the service so the handler can reach its file and notification fields and stop it.
         */
        private QmyUpgradeService mService;

        public MyHandler(QmyUpgradeService service) {
            super();
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // The file is checked again before installing; one that fails is deleted, so
                    // the next start downloads a new copy.
                    if (!mService.checkApkFile(mService.updateFile.getPath())) {
                        mService.updateFile.delete();
                        Toast.makeText(mService, "下载失败", Toast.LENGTH_SHORT).show();
                        mService.updateNotificationManager.cancel(0);
                        mService.stopSelf();
                        break;
                    }
                    // 安装下载好的APK
                    Uri uri = Uri.fromFile(mService.updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    mService.startActivity(installIntent);
                    // Notification id 0 is cancelled on every path: install, failed check or
                    // failed download.
                    mService.updateNotificationManager.cancel(0);
                    mService.stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    Toast.makeText(mService, "下载失败", Toast.LENGTH_SHORT).show();
                    mService.updateNotificationManager.cancel(0);
                    mService.stopSelf();
                    break;
                default:
                    // Any other code just stops the service.
                    mService.stopSelf();
                    break;
            }
        }
    }
}
