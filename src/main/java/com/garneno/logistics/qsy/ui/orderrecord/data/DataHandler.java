/*
 * Turns a request object into a JSON body with Gson, posts it to a URL through xUtils HttpUtils,
 * and passes the start, success and failure events to a DataListener. The constructor fixes the
 * body, URL and listener, and start or start(int) then sends them. Whether a Context was given
 * decides which callback is used. With a Context, the shared loadingDialog field is shown when the
 * request starts and dismissed before the listener hears the outcome; without one, only the
 * listener is told.
 */
package com.garneno.logistics.qsy.ui.orderrecord.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;

public class DataHandler {
    /**
     * Set only by the Context constructor; start checks it for null to choose between the two
     * callbacks.
     */
    private Context context;
    /**
     * Created lazily by loadingDialog and reused for later requests on the same handler.
     */
    public LoadingDialog loadingDialog;
    final RequestParams mParams;
    final String url;
    private final DataListener listener;

    //创建一个不带LoadingDialog的DataHandler
    public DataHandler(Object jsonSrc, String url, DataListener l) {
        // Serialized outside any try, so a Gson failure here escapes this constructor instead of
        // being logged.
        String jsonStr = new Gson().toJson(jsonSrc);
        Log.e("jsonStr", jsonStr);

        //获取参数
        mParams = new RequestParams();
        try {
            // The JSON goes out as a UTF-8 request body. If building the entity throws, the trace
            // is printed and mParams is sent with no body.
            mParams.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
            mParams.setContentType("application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.url = url;
        listener = l;
    }

    /**
     * Builds the body like the first constructor but keeps the Context, so start picks the
     * callback that shows the loading dialog.
     */
    public DataHandler(Context context, Object jsonSrc, String url, DataListener l) {
        this.context = context;

        mParams = new RequestParams();
        this.url = url;
        listener = l;

        // Stays empty if Gson throws; the outer catch then only logs the message, and mParams
        // keeps no body.
        String jsonStr = "";
        try {
            //将请求转换为Json数据
            jsonStr = new Gson().toJson(jsonSrc);
            Log.e("jsonStr", jsonStr);
            //获取参数
            try {
                mParams.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
                mParams.setContentType("application/json");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e("DataHandler", e.getMessage());
        }
    }

    /**
     * Sends caller-built params as given, with no JSON conversion or content type added. context
     * stays null, so no dialog is shown.
     */
    public DataHandler(RequestParams params, String url, DataListener l) {
        this.mParams = params;
        this.url = url;
        this.listener = l;
    }

    /**
     * Shows or hides the dialog only when its current state differs from isShow, so repeated calls
     * with the same flag do nothing. On first use it builds a dialog that cannot be cancelled by
     * the back key or an outside touch, then calls itself once to apply isShow to the new
     * instance. Any exception is logged and swallowed.
     */
    public void loadingDialog(Context context, boolean isShow) {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing() && !isShow) {
                    loadingDialog.dismiss();
                } else if (!loadingDialog.isShowing() && isShow) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog(context, isShow);
            }
        } catch (Exception e) {
            Log.e("loadingDialog", e.getMessage());
        }
    }

    /**
     * Receives request events: getDataStart first, then getDataSuccess with the raw body text or
     * getDataFailure, as xUtils reports the outcome.
     */
    public interface DataListener {
        void getDataStart();

        void getDataSuccess(String response);

        void getDataFailure();
    }

    /**
     * Used when no Context was given; it only forwards events to the listener.
     */
    final RequestCallBack mCallBack = new RequestCallBack<String>() {
        @Override
        public void onStart() {
            listener.getDataStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            L.m();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            L.m(responseInfo.result);
            // Passes the response body unparsed, so the listener does any JSON decoding.
            listener.getDataSuccess(responseInfo.result);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            L.m(e.getExceptionCode() + ":" + s);
            // The error code and message are only logged; the listener gets no detail about the
            // failure.
            listener.getDataFailure();
        }
    };

    /**
     * Used when a Context was given. The dialog opens before the listener's start call and closes
     * before its success or failure call, so the listener always sees it already dismissed.
     */
    final RequestCallBack mCallBackWithLoadingDialog = new RequestCallBack<String>() {
        @Override
        public void onStart() {
            loadingDialog(context, true);
            listener.getDataStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            L.m();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            L.m(responseInfo.result);
            loadingDialog(context, false);
            listener.getDataSuccess(responseInfo.result);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            L.m(e.getExceptionCode() + ":" + s);
            loadingDialog(context, false);
            listener.getDataFailure();
        }
    };


    /**
     * Each call makes a new HttpUtils with a 30 000 ms timeout and posts mParams to url.
     */
    public void start() {
        HttpUtils http = new HttpUtils();
        http.configTimeout(30 * 1000);  //30 sec
        if (context == null) {
            http.send(HttpRequest.HttpMethod.POST, url, mParams, mCallBack);
        } else {
            http.send(HttpRequest.HttpMethod.POST, url, mParams, mCallBackWithLoadingDialog);
        }
        Log.e("url", url);
    }

    /**
     * @param timeOut 超时时间 单位(分钟)
     */
    public void start(int timeOut) {
        // The argument is in minutes: 60 * 1000 * timeOut gives milliseconds, so start(2) waits
        // 120 000 ms instead of the 30 000 ms of start().
        HttpUtils http = new HttpUtils();
        http.configTimeout(60 * 1000 * timeOut);
        if (context == null) {
            http.send(HttpRequest.HttpMethod.POST, url, mParams, mCallBack);
        } else {
            http.send(HttpRequest.HttpMethod.POST, url, mParams, mCallBackWithLoadingDialog);
        }
        Log.e("url", url);
    }

    /**
     * 这里只是测试用的临时变量，当向数据中心请求数据时，在这里创建Json体
     * 暂时用模拟数据代替
     */
    public static Object getTestJsonSrc() {
        // Builds a PostEnity whose header carries the current time as yyyy-MM-dd HH:mm:ss in the
        // default time zone, plus a fixed system id and a fixed phone number.
        PostEnity postEnity = new PostEnity();
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.setReqTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        requestHeader.setSystemId("FAS");
        postEnity.setRequestHeader(requestHeader);
        postEnity.setTelnum("13800001111");
        return postEnity;
    }
}
