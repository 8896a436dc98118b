/*
 * Pairs the common reply header with one long interval; check the header before using the value.
 */
package com.garneno.logistics.qsy.data;

/**
 * 心跳间隔应答.
 */
public class HeartMillsResp extends Base {
    private ResponseHeader respHeader;
    // 心跳间隔(毫秒)
    private long mills;

    public ResponseHeader getRespHeader() {
        return respHeader;
    }

    public long getMills() {
        return mills;
    }
}
