// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): ResponseInfo.
// Holds only what the app calls: the reply body in `result` (and its HTTP status).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
