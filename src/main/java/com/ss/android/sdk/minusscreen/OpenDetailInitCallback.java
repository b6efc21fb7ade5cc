package com.ss.android.sdk.minusscreen;

import android.app.ProgressDialog;
import android.content.Context;

import com.ss.android.sdk.minusscreen.model.Article;

/**
 * Opens an article asked for before init once init completes: closes the progress dialog, opens
 * the page and leaves the pending list.
 */
class OpenDetailInitCallback implements ISsNewsSdkInitCallback {
    private final ProgressDialog dialog;
    private final Context context;
    private final Article article;

    OpenDetailInitCallback(ProgressDialog dialog, Context context, Article article) {
        this.dialog = dialog;
        this.context = context;
        this.article = article;
    }

    @Override
    public void sdkInitComplete() {
        if (!MinusScreenSdkCore.pendingOpenTasks.remove(this)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MinusScreenSdkCore.openDetailInBrowser(context, article);
    }
}
