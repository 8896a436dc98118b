// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HttpException.
// Holds only what the app calls: the exception code read by DataHandler's onFailure.
package com.lidroid.xutils.exception;

/**
 * The failure handed to RequestCallBack.onFailure: the HTTP status of a non-2xx reply, or 0 when
 * the request failed before a status arrived (connection refused, timeout, ...).
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
