package com.ss.android.common.util;

/**
 * Base addresses of the news module's servers: the API host, the secondary host (data, auth, ads)
 * and the account host. They are placeholder names; the JVM's proxy settings carry the requests to
 * whatever server stands behind them.
 */
public class ApiUrlBase {
    public static final String API_HOST = "http://ib.api.example";
    public static final String SECONDARY_HOST = "http://isub.api.example";
    public static final String ACCOUNT_HOST = "http://i.api.example";

    public static String buildApiUrl(String path) {
        return API_HOST + path;
    }

    public static String buildSecondaryUrl(String path) {
        return SECONDARY_HOST + path;
    }

    public static String buildAccountUrl(String path) {
        return ACCOUNT_HOST + path;
    }
}
