package com.ss.android.sdk.article.base.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.util.StringUtils;

/**
 * Asks before an ad's app is downloaded.
 */
public class DownloadConfirmHelper {
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    /**
     * Shows a dialog naming the app (or the url); the listener hears which way it was closed.
     */
    public static void showConfirm(Context context, String downloadUrl, String title, String message, String webUrl,
                                   final ConfirmListener listener) {
        if (context == null || StringUtils.isEmpty(downloadUrl)) {
            return;
        }
        final boolean[] answered = new boolean[1];
        new AlertDialog.Builder(context)
                .setTitle(StringUtils.isEmpty(title) ? downloadUrl : title)
                .setMessage(StringUtils.isEmpty(message) ? "下载 " + downloadUrl : message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0] && listener != null) {
                            listener.onDismiss();
                        }
                    }
                })
                .show();
    }
}
