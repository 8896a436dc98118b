// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HttpUtils.
// Holds only what the app calls (DataHandler): new HttpUtils(), configTimeout(int) and
// send(HttpMethod, url, RequestParams, RequestCallBack).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the real HTTP request with HttpURLConnection on a background thread and calls the
 * callback on the main thread: onStart, then onLoading and onSuccess with the UTF-8 body for a 2xx
 * reply, or onFailure with the status (0 for an I/O error) and the reply body or error message.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int timeout = 15 * 1000;

    public HttpUtils() {
    }

    /** Connect and read timeout in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(method, url, params, callBack);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void request(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            conn.setUseCaches(false);
            if (params.hasBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                params.writeBody(body);
                conn.setRequestProperty("Content-Type", params.getBodyContentType());
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.size());
                OutputStream out = conn.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            final int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            final String text = in == null ? "" : readText(in);
            if (status >= 200 && status < 300) {
                final ResponseInfo<T> info = new ResponseInfo<T>((T) text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onLoading fires only once here, after the whole reply is read, with
                        // total and current both equal to the character count of the decoded text;
                        // xUtils instead reports progress repeatedly as the bytes of the reply
                        // arrive.
                        callBack.onLoading(text.length(), text.length(), false);
                        callBack.onSuccess(info);
                    }
                });
            } else {
                final String message = text.length() > 0 ? text : conn.getResponseMessage();
                postFailure(callBack, new HttpException(status, message), message);
            }
        } catch (IOException e) {
            postFailure(callBack, new HttpException(String.valueOf(e.getMessage()), e), String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            postFailure(callBack, new HttpException(String.valueOf(e.getMessage()), e), String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
