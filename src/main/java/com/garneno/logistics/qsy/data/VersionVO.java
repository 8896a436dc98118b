/*
 * version is a float, so 1.10 and 1.1 are the same value and a step from 1.9 to 1.10 compares as a
 * decrease.
 */
package com.garneno.logistics.qsy.data;

/**
 * 最新版本信息 (data of Urls.VERSION_LATEST).
 */
public class VersionVO extends Base {
    // 版本号
    private float version;
    // 更新说明
    private String msg;
    // 安装包下载地址
    private String url;

    public float getVersion() {
        return version;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
