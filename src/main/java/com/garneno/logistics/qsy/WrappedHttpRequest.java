/*
 * Sends form-encoded POST requests and returns the response body as a string, or null for any
 * status other than 200. Every public post overload funnels into request, which adds the session
 * cookie, timeouts and common parameters before the call blocks on the network.
 */
package com.garneno.logistics.qsy;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class WrappedHttpRequest {
    public static final String HTTP_POST = "http_post";

    public static String post(String uri) {
        return post(uri, null);
    }
    public static String post(QsyRequest request) {
        return post(request.getUri(), request.getParams());
    }
    public static String post(String uri, Map<String, Object> paramsMap) {
        return request(HTTP_POST, uri, paramsMap);
    }
    private static  String  request(String method,String uri,Map<String, Object> params) {

            String responseBody = null;
            HttpRequest request = HttpRequest.post(uri, true);
            String token = AccountManager.getInstance().getSid();
            if (!TextUtils.isEmpty(token)) {
                request.header("Cookie", "sid=" + token);
            }
            addHeaders(request);
            setProperties(request);
            // A null map is replaced so that common parameters can still be added; a non-null map
            // is handed to addCommonParams as is, so the caller's own map is the one that receives
            // them.
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            HttpUtils.addCommonParams(params);
            request.form(params);
            System.out.println("http-request==>" + request.toString());

            // code() is where the request is actually sent and the thread waits; with redirects
            // turned off, a 302 comes back as its own status, so it also yields null.
            final int statusCode = request.code();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                responseBody = request.body();
            } else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP && "http://www.shop.example".equals(request.location())) {
            }
            return responseBody;
        }


    public static void addHeaders(HttpRequest request) {
    }

    public static void setProperties(HttpRequest request) {
        request.followRedirects(false);
        request.connectTimeout(20000);
        request.readTimeout(20000);
    }
}
