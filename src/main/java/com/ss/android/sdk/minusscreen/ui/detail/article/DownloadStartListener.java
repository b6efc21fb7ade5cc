package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.webkit.DownloadListener;

/**
 * Passes the WebView download to the activity's handleDownload in its order (url, mime type,
 * disposition, the url's cookie, length).
 */
class DownloadStartListener implements DownloadListener {


    final DetailActivity activity;

    DownloadStartListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.handleDownload(url, mimetype, contentDisposition, android.webkit.CookieManager.getInstance().getCookie(url), contentLength);
    }
}
