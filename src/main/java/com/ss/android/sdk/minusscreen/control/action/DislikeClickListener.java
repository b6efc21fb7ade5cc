/*
 * Routes a click on the notice bar's cancel text to ArticleActionMenu.toggleDislike, which flips
 * the dislike back.
 */
package com.ss.android.sdk.minusscreen.control.action;

import android.view.View;

/**
 * 点击时切换屏蔽状态
 */
class DislikeClickListener implements View.OnClickListener
{
    final ArticleActionMenu owner;
    DislikeClickListener(ArticleActionMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleDislike();
    }
}
