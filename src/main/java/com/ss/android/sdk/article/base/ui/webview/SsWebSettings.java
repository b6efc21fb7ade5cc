/*
 * Holds WebView flags, all true by default, and writes them to a WebView in apply. create keeps
 * the context weakly, and setHardwareAccelerated can be chained. apply sets scripting, zoom,
 * viewport, storage, file access and image loading, then runs WebSettingsHelper.configure and
 * installs or removes the image long-press handler.
 */
package com.ss.android.sdk.article.base.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.WebSettingsHelper;
import com.ss.android.common.util.WebViewZoomHelper;

import java.lang.ref.WeakReference;

public class SsWebSettings {
    private WeakReference<Context> contextRef;
    private boolean javaScriptEnabled = true;
    private boolean zoomEnabled = true;
    private boolean wideViewPortEnabled = true;
    private boolean longClickEnabled = true;
    private boolean domStorageEnabled = true;
    private boolean fileAccessEnabled = true;
    private boolean loadImages = true;
    private boolean hardwareAccelerated = true;

    private SsWebSettings(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static SsWebSettings create(Context context) {
        return new SsWebSettings(context);
    }

    public SsWebSettings setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void apply(WebView webView) {
        // Nothing is applied when the WebView is null or the context has been collected.
        if (null != webView && null != contextRef.get()) {
            WebSettings webSettings = webView.getSettings();
            // A failure while enabling JavaScript is only logged, and the remaining settings are
            // still applied.
            try {
                webSettings.setJavaScriptEnabled(javaScriptEnabled);
            } catch (Exception e) {
                Logger.w("SSWebSettings", "setJavaScriptEnabled failed");
            }
            if (zoomEnabled) {
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                // Pinch and built-in zoom stay active while the on-screen zoom buttons are hidden.
                WebViewZoomHelper.setDisplayZoomControls(webSettings, false);
            } else {
                webSettings.setSupportZoom(false);
            }
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(wideViewPortEnabled);
            webSettings.setDomStorageEnabled(domStorageEnabled);
            webSettings.setAllowFileAccess(fileAccessEnabled);
            // Inverted: loadImages true means network images are not blocked.
            webSettings.setBlockNetworkImage(!loadImages);
            if (!hardwareAccelerated) {
                // Fall back to a software layer
                ViewCompat.setLayerType(webView, 1, null);
            }
            // Runs after the flags above, so any of the same settings that it changes take its
            // value.
            WebSettingsHelper.configure(webView.getSettings(), true);
            setLongClickListener(webView, longClickEnabled);
        }
    }

    /**
     * Each enabled apply installs a fresh ImageLongClickListener; when disabled, the view is also
     * made not long-clickable, so no long press is handled.
     */
    private void setLongClickListener(WebView webView, boolean enabled) {
        if (!enabled) {
            webView.setOnLongClickListener(null);
            webView.setLongClickable(false);
            return;
        }
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new ImageLongClickListener(this, webView));
    }
}
