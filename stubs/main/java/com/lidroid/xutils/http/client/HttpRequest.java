// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HttpRequest.
// Holds only what the app calls: the HttpMethod enum passed to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST here. xUtils 2 also has GET, PUT, DELETE and others.
         */
        POST
    }
}
