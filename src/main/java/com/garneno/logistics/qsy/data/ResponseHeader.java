/*
 * Read-only reply header whose equals and hashCode are based on respCode and respMessage.
 */
package com.garneno.logistics.qsy.data;

/**
 * 公共应答头. respCode 0 or respMessage "SUCCESS" means success; 931002/980903 means the session
 * is no longer valid.
 */
public class ResponseHeader extends Base {
    private int respCode;
    private String respMessage;

    public int getRespCode() {
        return respCode;
    }

    public String getRespMessage() {
        return respMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResponseHeader that = (ResponseHeader) o;

        if (respCode != that.respCode) return false;
        // Null-safe: two null messages are equal.
        return respMessage != null ? respMessage.equals(that.respMessage) : that.respMessage == null;
    }

    @Override
    public int hashCode() {
        // E.g. respCode 1 with a null message gives 31; headers with equal code and message hash
        // alike.
        int result = respCode;
        result = 31 * result + (respMessage != null ? respMessage.hashCode() : 0);
        return result;
    }
}
