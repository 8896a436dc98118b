// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): RequestCallBack.
// Holds only what the app's callbacks override (DataHandler): onStart, onLoading, onSuccess, onFailure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Every method is called on the main thread: onStart first, then onLoading once the reply body
 * has been read, then exactly one of onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
