/*
 * Dialog button listener that does nothing, so the press only closes the dialog.
 */
package com.ss.android.sdk.article.base.app;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ignore
    }
}
