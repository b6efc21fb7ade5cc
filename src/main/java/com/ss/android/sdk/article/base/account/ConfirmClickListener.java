/*
 * Closes the dialog and, if the shared SpipeData has a pending expired platform, records the
 * current time as that platform's prompt time before clearing it.
 */
package com.ss.android.sdk.article.base.account;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

    final SpipeData spipeData;

    ConfirmClickListener( SpipeData accountmanager) {
        super();
        this.spipeData = accountmanager;
    }

    public void onClick(final android.content.DialogInterface dialog, final int which) {
        dialog.dismiss();
        if ( spipeData.expiredPlatform != null) {
            spipeData.expiredPlatform.expiredPromptTime = System.currentTimeMillis();
        }
        // Cleared even when it was already null, so the prompt is handled once per pending
        // platform.
        spipeData.expiredPlatform = null;
    }


}
