/*
 * Closes the dialog and drops the expired platform pending on the shared SpipeData, without
 * stamping a prompt time on it the way the confirm handler does.
 */
package com.ss.android.sdk.article.base.account;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    final SpipeData spipeData;

    DismissClickListener( SpipeData accountmanager) {
        super();
        this.spipeData = accountmanager;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
        if ( spipeData.expiredPlatform != null) {
        }
        spipeData.expiredPlatform = null;
    }

}
