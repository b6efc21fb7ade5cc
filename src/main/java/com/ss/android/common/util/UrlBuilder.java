package com.ss.android.common.util;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A url and its query parameters. getUrl() gives the url alone, build() the url with the
 * encoded parameters.
 */
public class UrlBuilder {
    private String url;
    private final List<BasicNameValuePair> params = new ArrayList<>();

    public UrlBuilder() {
    }

    public UrlBuilder(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public List<BasicNameValuePair> getParams() {
        return params;
    }

    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, long value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, double value) {
        addParam(name, String.valueOf(value));
    }

    public String build() {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (BasicNameValuePair p : params) {
            if (p.getValue() == null) {
                continue;
            }
            sb.append(hasQuery ? '&' : '?');
            hasQuery = true;
            sb.append(NetworkUtils.encode(p.getName())).append('=').append(NetworkUtils.encode(p.getValue()));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
