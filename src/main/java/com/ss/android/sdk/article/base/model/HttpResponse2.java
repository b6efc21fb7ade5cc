package com.ss.android.sdk.article.base.model;

/**
 * A fetched page: the requested url, the url the server redirected to (or null), the status, the
 * content type and the body.
 */
public class HttpResponse2 {
    public String url;
    public String redirectUrl;
    public int statusCode;
    public String contentType;
    public byte[] body;
}
