package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.webkit.DownloadListener;

/**
 * Passes every WebView download parameter unchanged to the activity's handleDownload.
 */
class DownloadStartListener implements DownloadListener {


    final DetailActivity activity;

    DownloadStartListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
