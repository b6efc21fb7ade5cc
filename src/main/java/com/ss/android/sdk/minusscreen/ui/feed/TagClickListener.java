/*
 * Opens the URL stored as the clicked view's tag through ArticleNavigator.
 */
package com.ss.android.sdk.minusscreen.ui.feed;

import android.view.View;

import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

class TagClickListener implements View.OnClickListener {
    final ArticleRecentFragment fragment;

    TagClickListener(ArticleRecentFragment articleRecentFragment) {
        this.fragment = articleRecentFragment;
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a String, including a null tag, are ignored.
        if (v.getTag() instanceof String) {
            ArticleNavigator.openUrl(this.fragment.getActivity(), (String) v.getTag());
        }
    }
}
