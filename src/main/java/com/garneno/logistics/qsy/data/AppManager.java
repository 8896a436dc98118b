/*
 * Eager singleton that reads device and app details afresh on each call, resolving the context
 * through QsyApplication.getInstance, so it is usable once the application object exists. Every
 * getter except getResolutionStr turns a null value or any thrown exception, such as a refused
 * permission, into an empty string.
 */
package com.garneno.logistics.qsy.data;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.garneno.logistics.qsy.QsyApplication;

/**
 * 设备信息 (device ids, app version, screen size) for the request headers, read from the
 * application. A value the app may not read (missing permission, no such hardware) comes back as "".
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    private AppManager() {
    }

    private Context context() {
        return QsyApplication.getInstance();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getDeviceId() {
        try {
            return nonNull(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId() {
        try {
            return nonNull(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public String getIMEI() {
        try {
            // From API 26 getImei is used; older releases fall back to getDeviceId, the same call
            // getDeviceId makes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return nonNull(telephony().getImei());
            }
            return nonNull(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public String getIMSI() {
        try {
            return nonNull(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Read from the package manager on every call, unlike the version values QsyApplication caches
     * once in onCreate.
     */
    public String getVersionName() {
        try {
            Context c = context();
            return nonNull(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 屏幕分辨率, width*height in pixels.
     */
    public String getResolutionStr() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        // E.g. a 1080 by 1920 screen gives "1080*1920"; the width is the one reported for the
        // current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Shared by the device getters so they return "" instead of null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
