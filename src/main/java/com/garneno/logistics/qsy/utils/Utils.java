/*
 * Static helpers shared across the app: a tap-debounce clock, a blank-text check and a device
 * summary.
 */
package com.garneno.logistics.qsy.utils;

import android.os.Build;

/**
 * 通用工具
 */
public class Utils {

    private static long lastClickTime;

    /**
     * 0.5 秒内的第二次点击视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Every call moves the mark, so taps 300 ms apart stay fast indefinitely; the first call
        // compares against zero and is never fast.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static String getPhoneInfo() {
        return "品牌:" + Build.BRAND + " 型号:" + Build.MODEL + " 系统:" + Build.VERSION.RELEASE + " SDK:" + Build.VERSION.SDK_INT;
    }
}
