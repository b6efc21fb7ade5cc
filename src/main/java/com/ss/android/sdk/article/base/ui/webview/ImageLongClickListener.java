/*
 * Handles long presses on a WebView by offering to save the pressed image. onLongClick checks the
 * hit test; for an image with a valid URL it shows a host-built dialog titled with that URL, whose
 * single item hands off to SaveImageListener. Returning true consumes the press; in every other
 * case the default long-press handling runs.
 */
package com.ss.android.sdk.article.base.ui.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.ArticleHost;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

class ImageLongClickListener implements View.OnLongClickListener {
    final SsWebSettings webViewSettings;
    /**
     * Supplies the dialog's context here and, through SaveImageListener, the user agent used for
     * the download.
     */
    final WebView webView;

    ImageLongClickListener(SsWebSettings webViewSettings, WebView webView) {
        this.webViewSettings = webViewSettings;
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            // Image or image-anchor hit
            if (result.getType() == 5 || result.getType() == 8) {
                String url = result.getExtra();
                Context context = webView.getContext();
                // An invalid URL falls through to false, so no dialog appears.
                if (ArticleNavigator.isValidUrl(url)) {
                    AlertDialog.Builder builder = ArticleHost.getInstance().createDialogBuilder(context);
                    builder.setTitle(url);
                    builder.setItems(new String[]{context.getString(ResourcesId.inst().getId("string", "jrtt_webview_save_image"))}, new SaveImageListener(this, context, url));
                    builder.show();
                    return true;
                }
            }
        }
        return false;
    }
}
