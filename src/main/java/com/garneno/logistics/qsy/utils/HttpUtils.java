/*
 * Collects device, app and account facts into outgoing request data, either as a flat parameter
 * map or by filling a RequestHeader. Both paths pick a device identifier through the same ordered
 * fallback over the values AppManager holds, and both read version name, SDK level and screen
 * resolution from the same sources. getLocalIpAddress supplies the ipv4 entry of the parameter
 * map.
 */
package com.garneno.logistics.qsy.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.data.AppManager;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.manager.SettingsManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

public class HttpUtils {

    /**
     * 添加公用参数
     *
     * @param params
     */

    public static Map<String, Object> addCommonParams(Map<String, Object> params) {
        // Read once up front; only a positive id is added further down.
        long memberId = AccountManager.getInstance().getMemberId();


        System.out.println("SettingsManager.getUserId()" + SettingsManager.getUserId());
        // Adds userId only when it is not the empty string; a null id still reaches the map,
        // because the comparison is false for null.
        if (!"".equalsIgnoreCase(SettingsManager.getUserId())) {
            params.put("userId", SettingsManager.getUserId());
        }

        // Falls back in order through device id, MAC address, Android id, IMEI and IMSI, taking
        // the first that is neither null nor empty; if all are, the key is still put with a null
        // value.
        String uniqueIdentifier = null;
        // 获取设备唯一标识
        if (AppManager.getInstance().getDeviceId() != null && !"".equals(AppManager.getInstance().getDeviceId())) {
            uniqueIdentifier = AppManager.getInstance().getDeviceId();
        } else if (AppManager.getInstance().getMacAddress() != null && !"".equals(AppManager.getInstance().getMacAddress())) {
            uniqueIdentifier = AppManager.getInstance().getMacAddress();
        } else if (AppManager.getInstance().getAndroidId() != null && !"".equals(AppManager.getInstance().getAndroidId())) {
            uniqueIdentifier = AppManager.getInstance().getAndroidId();
        } else if (AppManager.getInstance().getIMEI() != null && !"".equals(AppManager.getInstance().getIMEI())) {
            uniqueIdentifier = AppManager.getInstance().getIMEI();
        } else if (AppManager.getInstance().getIMSI() != null && !"".equals(AppManager.getInstance().getIMSI())) {
            uniqueIdentifier = AppManager.getInstance().getIMSI();
        }
        params.put("uniqueIdentifier", uniqueIdentifier);

        // A memberId of 0 or below is left out entirely rather than sent.
        if (memberId > 0) {
            params.put("memberId", memberId);
        }

        params.put("type", 4);
        params.put("coonType", 1);
        params.put("version", AppManager.getInstance().getVersionName());

        params.put("systemVersion", android.os.Build.VERSION.SDK_INT);
        params.put("screenResolution", AppManager.getInstance().getResolutionStr());
        params.put("ipv4", HttpUtils.getLocalIpAddress());


        // Returns the same map it was given, now changed in place, so callers may chain or ignore
        // the result.
        return params;
    }

    /**
     * Walks every network interface and each of its addresses, returning the first one that is
     * neither loopback nor link-local; returns null when none qualifies or when listing the
     * interfaces throws SocketException, which is only logged.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("jzt", ex.toString());
        }
        return null;
    }

    public static void addHeader(RequestHeader requestHeader) {
        requestHeader.setScreenResolution(AppManager.getInstance().getResolutionStr());

        // Same identifier fallback as addCommonParams; keep both chains in step when changing the
        // order.
        String uniqueIdentifier = null;
        // 获取设备唯一标识
        if (AppManager.getInstance().getDeviceId() != null && !"".equals(AppManager.getInstance().getDeviceId())) {
            uniqueIdentifier = AppManager.getInstance().getDeviceId();
        } else if (AppManager.getInstance().getMacAddress() != null && !"".equals(AppManager.getInstance().getMacAddress())) {
            uniqueIdentifier = AppManager.getInstance().getMacAddress();
        } else if (AppManager.getInstance().getAndroidId() != null && !"".equals(AppManager.getInstance().getAndroidId())) {
            uniqueIdentifier = AppManager.getInstance().getAndroidId();
        } else if (AppManager.getInstance().getIMEI() != null && !"".equals(AppManager.getInstance().getIMEI())) {
            uniqueIdentifier = AppManager.getInstance().getIMEI();
        } else if (AppManager.getInstance().getIMSI() != null && !"".equals(AppManager.getInstance().getIMSI())) {
            uniqueIdentifier = AppManager.getInstance().getIMSI();
        }

        TelephonyManager tm = (TelephonyManager) QsyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);


        requestHeader.setUniqueIdentifier(uniqueIdentifier);
        // The header sends coonType "3", unlike the value 1 put into the parameter map.
        requestHeader.setCoonType("3");
        requestHeader.setVersion(AppManager.getInstance().getVersionName());
        requestHeader.setSystemVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Timestamp is the device's local time, formatted with a fresh SimpleDateFormat on each
        // call.
        requestHeader.setReqTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        requestHeader.setSystemId("FAS");
        requestHeader.setCityId("19");
        requestHeader.setUserId("0");
        requestHeader.setUnitType(android.os.Build.MODEL);
        // Network type comes from TelephonyManager as its numeric code written in decimal.
        requestHeader.setNetworkType(String.valueOf(tm.getNetworkType()));
        requestHeader.setChannelId(SettingsManager.getChannelId());


    }
}
