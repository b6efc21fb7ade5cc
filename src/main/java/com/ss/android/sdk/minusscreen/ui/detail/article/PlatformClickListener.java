/*
 * Click handler that passes the tapped view itself to the binder's onTagClick, so the binder
 * receives which view was tapped.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.view.View;

class PlatformClickListener implements View.OnClickListener {

    final ArticleDetailBinder owner;

    PlatformClickListener(ArticleDetailBinder articledetailbinder) {
        super();
        owner = articledetailbinder;
    }

    @Override
    public void onClick(View view) {
        owner.onTagClick(view);
    }
}
