/*
 * Click handler whose onClick is empty, so a tap on a view carrying it does nothing.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class PlatformNoOpClickListener implements View.OnClickListener {

    final ArticleDetailBinder owner;

    PlatformNoOpClickListener(ArticleDetailBinder articledetailbinder) {
        super();
        owner = articledetailbinder;
    }

    @Override
    public void onClick(View view) {
    }
}
