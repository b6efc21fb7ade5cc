/*
 * Click handler for a card's comment control: it first asks the owning card to open its comments,
 * then logs a list-comment click event for the article.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;

import com.ss.android.sdk.analytics.event.EventLogger;

class CommentClickListener implements View.OnClickListener {
    final FeedActionViews owner;

    CommentClickListener(FeedActionViews feedActionViews) {
        this.owner = feedActionViews;
    }

    @Override
    public void onClick(View view) {
        this.owner.openComments();
        // The event is skipped when the group id is zero or less, when comments are banned for the
        // article, or when there is no context; the openComments call above runs in every case.
        if (this.owner.article != null && this.owner.article.mGroupId > 0 && !this.owner.article.mBanComment && this.owner.context != null) {
            EventLogger.onEvent(this.owner.context, "click_list_comment", this.owner.getEventLabel(), this.owner.article.mGroupId, 0);
        }
    }
}
