/*
 * Runs once before the next draw of a FeedItemHolder's right title; if the title takes more than
 * two lines, it swaps the right info row for the full-width info layout, fills that layout from
 * the item and cancels the draw.
 */
package com.ss.android.sdk.minusscreen.ui.feed.card;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ss.android.common.util.Logger;

class FeedExtraTitleLinesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedItemHolder owner;

    FeedExtraTitleLinesPreDrawListener(FeedItemHolder v) { owner = v; }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the listener one-shot; the holder must register it again for
        // the next bind.
        owner.rightTitle.getViewTreeObserver().removeOnPreDrawListener(this);
        if (owner.rightTitle.getLineCount() > 2) {
            Logger.i("BaseItemViewHolder", "onPreDraw(); title:" + owner.article.mTitle);

            owner.rightInfoLayout.setVisibility(View.GONE);

            owner.inflateInfoLayout();
            owner.infoLayout.setVisibility(View.VISIBLE);
            owner.infoPopIcon.setOnClickListener(owner.titleClickListener);
            owner.bindVisibilityByMode(owner.infoPopIcon);
            owner.bindTextIfVisible(owner.infoTime, owner.itemConfig.formatTime(owner.item.publishTime * 1000L));
            owner.bindImageOrTitle(owner.infoSourceIcon, owner.infoLabel);
            owner.bindCommentCount(owner.infoCommentCount);
            owner.bindSource2(owner.infoSource);
            owner.bindRecommendReason(owner.infoCommentCount);

            ((ViewGroup.MarginLayoutParams) owner.rightTitleLayout.getLayoutParams()).bottomMargin = 0;

            // Returning false skips this frame, so the changed layout is measured before anything
            // is drawn; with two lines or fewer the current layout is kept and drawn.
            return false;
        }

        return true;
    }
}
