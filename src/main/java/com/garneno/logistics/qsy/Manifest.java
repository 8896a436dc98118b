package com.garneno.logistics.qsy;

/**
 * Android Manifest中定义的常量值
 */
public final class Manifest {

    /**
     * 权限类
     */
    public static final class permission {

        /**
         * 极光推送消息
         */
        public static final String JPUSH_MESSAGE = "com.garneno.logistics.qsy.permission.JPUSH_MESSAGE";

    }
}
