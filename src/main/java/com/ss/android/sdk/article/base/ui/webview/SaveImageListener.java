/*
 * Dialog click handler that saves the long-pressed image into SdkConstants.IMAGE_SAVE_DIR through
 * ImageSaver.
 */
package com.ss.android.sdk.article.base.ui.webview;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.sdk.article.base.SdkConstants;

class SaveImageListener implements DialogInterface.OnClickListener {
    final ImageLongClickListener parent;
    final Context context;
    final String imageUrl;

    SaveImageListener(ImageLongClickListener parent, Context context, String imageUrl) {
        this.parent = parent;
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item index is not checked because the dialog offers one item; the request reuses the
        // WebView's user agent string.
        ImageSaver.saveImage(this.context, this.imageUrl, SdkConstants.IMAGE_SAVE_DIR, this.parent.webView.getSettings().getUserAgentString(), null, null, null);
    }
}
