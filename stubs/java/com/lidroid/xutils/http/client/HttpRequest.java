// Working replacement of xUtils' HttpRequest for this app: only its HttpMethod, the request
// method HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET
    }
}
