// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): ResponseInfo.
// Holds only what the app calls: the reply body in `result`.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
