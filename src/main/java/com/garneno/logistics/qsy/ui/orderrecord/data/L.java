package com.garneno.logistics.qsy.ui.orderrecord.data;

import android.util.Log;

/**
 * 日志工具. m() logs the calling method, m(String) logs a message with it.
 */
public class L {
    private static final String TAG = "qsy";

    public static void m() {
        Log.d(TAG, caller());
    }

    public static void m(String msg) {
        Log.d(TAG, caller() + ": " + msg);
    }

    // The frame that called m(): [0] getStackTrace, [1] caller(), [2] m(..), [3] its caller.
    private static String caller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length > 3) {
            StackTraceElement e = stack[3];
            return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
        }
        return "";
    }
}
