/*
 * Forwards page-start, page-finish and load-error events to the WebViewClient that the article
 * host supplies, so the host sees these events for any WebView that uses this client. All other
 * callbacks keep WebViewClient's default behavior.
 */
package com.ss.android.sdk.article.base.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.sdk.article.base.ArticleHost;

public class DelegatingWebViewClient extends WebViewClient {
    /**
     * Read once when the client is built; if the host returns null, each of the three callbacks
     * does nothing.
     */
    private WebViewClient delegate = ArticleHost.getInstance().getWebViewClient();

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (delegate != null) {
            delegate.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }
}
